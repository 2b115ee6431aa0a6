package app.transform;

/**
 * Adds no members of its own; all behavior comes from the superclass.
 */
public class CircularRevealState extends b.b.b.b.n.e.a_2 {
}
