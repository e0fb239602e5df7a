/* Stand-in for the rating-dialog library's listener for a good rating (stars > the bound l). */
package e.a.a;

public interface e_2 {
    void onReview(int stars);
}
