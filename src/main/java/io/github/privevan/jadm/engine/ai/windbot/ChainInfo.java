package io.github.privevan.jadm.engine.ai.windbot;

import java.util.ArrayList;
import java.util.List;

/** One link of the chain being built: its card, its player, and what it announced and targets. */
public final class ChainInfo {

    public final ClientCard card;
    public final int player;
    public final long description;
    public final List<Long> announces = new ArrayList<>();
    public final List<ClientCard> targets = new ArrayList<>();

    public ChainInfo(ClientCard card, int player, long description) {
        this.card = card;
        this.player = player;
        this.description = description;
    }
}
