package app.tree;

/**
 * Steps through a walk; hasStep tells whether step has another Step.
 */
public interface Walker {
    boolean hasStep();

    Step step();
}
