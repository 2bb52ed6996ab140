package io.github.privevan.jadm.engine.protocol;

/** A card a message or prompt points at: its code (0 when unknown) and where it is. */
public record CardRef(int code, Loc loc) {
}
