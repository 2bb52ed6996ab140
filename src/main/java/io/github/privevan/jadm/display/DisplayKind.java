package io.github.privevan.jadm.display;

/** What a display is. Each kind is a block of its own, with its own places for items (see {@link DisplayGeometry}). */
public enum DisplayKind {

    /** One card behind glass. */
    CARD_FRAME(true),
    /** A shallow glass case of six cards, in two rows. */
    SHOWCASE(true),
    /** A stand of three products side by side. */
    PACK_DISPLAY(false),
    /** One card in a plastic sleeve on a small stand. */
    TOPLOADER_STAND(false);

    private final boolean wall;

    DisplayKind(boolean wall) {
        this.wall = wall;
    }

    /** Whether the kind hangs on a wall; these may also lie on the floor. The other kinds stand on the floor. */
    public boolean wall() {
        return wall;
    }
}
