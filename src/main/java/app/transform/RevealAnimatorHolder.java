package app.transform;

/**
 * Adds no members; behaves exactly like its superclass.
 */
public class RevealAnimatorHolder extends b.b.b.b.n.b_2 {
}
