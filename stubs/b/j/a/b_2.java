// Stand-in for the minified outside class b.j.a.b_2, which no registry serves: a headless fragment
// that starts activities for a result and hands each result to the callback of its request code.
package b.j.a;

import android.app.Fragment;
import android.content.Intent;
import android.util.SparseArray;

import java.util.Random;

public class b_2 extends Fragment {
    public final SparseArray<a_2> a = new SparseArray<>();
    public final Random b = new Random();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a_2 callback = a.get(requestCode);
        a.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }
}
