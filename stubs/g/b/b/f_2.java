/* Stand-in for the JSON request library's request priority. */
package g.b.b;

public enum f_2 {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
