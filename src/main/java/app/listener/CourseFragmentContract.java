package app.listener;

/**
 * A page of a paged wizard. The host reads the title and the next-button text, enables next with
 * isNextEnabled and moves on only when canProceed also passes.
 */
public interface CourseFragmentContract {

    Integer getTitleTextRes();

    Integer getNextButtonTextRes();

    boolean isNextEnabled();

    boolean canProceed();
}
