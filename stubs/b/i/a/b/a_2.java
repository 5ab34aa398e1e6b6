// Stand-in for the minified outside class b.i.a.b.a_2, which no registry serves: the scanner's
// settings, passed to CaptureActivity as the extra zxingConfig.
package b.i.a.b;

import java.io.Serializable;

public class a_2 implements Serializable {
    public boolean a;
    public boolean b;
    public boolean c;
    public boolean d;
    public int e;
    public int f;
    public int g;
}
