/* Stand-in for the rating-dialog library's listener for a good rating (stars > upperBound). */
package angtrim.com.fivestarslibrary;

public interface ReviewListener {
    void onReview(int stars);
}
