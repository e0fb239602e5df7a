/* Stand-in for the rating-dialog library's listener for a low rating (stars <= the bound l). */
package e.a.a;

public interface b {
    void onNegativeReview(int stars);
}
