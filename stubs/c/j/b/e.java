// Stand-in for the minified outside class c.j.b.e, which no registry serves: a holder with one field.
package c.j.b;

public class e<T> {
    public T a;
}
