// Stand-in for the minified outside interface b.j.a.a_2, which no registry serves: the callback
// that b_2 hands an activity result to.
package b.j.a;

import android.content.Intent;

public interface a_2 {
    void onActivityResult(int resultCode, Intent data);
}
