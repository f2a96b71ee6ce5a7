package rule;

/**
 * A grid rule bound to a grid container (no rule is defined yet).
 */
public class GridRule {
}
