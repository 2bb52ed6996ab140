package io.github.privevan.jadm.client;

import io.github.privevan.jadm.client.field.ClientField;
import io.github.privevan.jadm.engine.duel.DuelView;
import io.github.privevan.jadm.network.DuelViewPayload;

/** The duel this client is shown, as the duel server last showed it. */
public final class ClientDuel {

    private static DuelView view;

    private ClientDuel() {
    }

    /** The latest view, or null before the first; never null while the field is active. */
    public static DuelView view() {
        return view;
    }

    /** A view arrived: it becomes the current one, and the field plays the events that led to it. */
    public static void receive(DuelViewPayload payload) {
        view = payload.view();
        ClientField.show(payload);
    }
}
