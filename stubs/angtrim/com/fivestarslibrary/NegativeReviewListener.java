/* Stand-in for the rating-dialog library's listener for a low rating (stars <= upperBound). */
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
