package io.github.privevan.jadm.engine.ai.windbot;

import java.util.function.BooleanSupplier;

/**
 * One registered decision: for cards of {@code cardId} (-1: any card) and decisions of
 * {@code type}, {@code func} says whether to take it; a null func always does.
 */
public final class CardExecutor {

    public final ExecutorType type;
    public final int cardId;
    public final BooleanSupplier func;

    public CardExecutor(ExecutorType type, int cardId, BooleanSupplier func) {
        this.type = type;
        this.cardId = cardId;
        this.func = func;
    }
}
