package io.github.privevan.jadm.engine.duel;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.engine.protocol.CardRef;
import io.github.privevan.jadm.engine.protocol.CardState;
import io.github.privevan.jadm.engine.protocol.Loc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/** Snapshots and references for the engine tests, built from the bundled card data. */
public final class Boards {

    private Boards() {
    }

    /** A card as the snapshot shows it; code 0 is a card not seen. */
    public static CardState card(int code, int position, int owner) {
        var info = JadmData.cards().card(code);
        if (info == null) {
            return new CardState(0, position, owner, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null);
        }
        var d = info.data();
        return new CardState(code, position, owner, d.alias(), d.type(), d.level() & 0xff, 0, d.attribute(),
                d.race(), d.attack(), d.defense(), d.attack(), d.defense(), 0, 0, 0, d.linkMarker(), 0,
                null, null, null);
    }

    public static Board.Side side(List<CardState> monsters, List<CardState> hand) {
        return new Board.Side(8000, monsters, List.of(), hand, List.of(), List.of(), List.of(), 30);
    }

    /** Seat 0's turn, main phase 1 (phase 4), the sides of seats 0 and 1. */
    public static Board board(Board.Side seat0, Board.Side seat1) {
        return new Board(true, 0, true, 1, 4, 0, List.of(seat0, seat1));
    }

    public static CardRef ref(int code, int player, int location, int sequence) {
        return new CardRef(code, new Loc(player, location, sequence, location == 4 ? 1 : 0));
    }

    /** A little-endian 32-bit answer, decoded. */
    public static int int32(byte[] answer) {
        return ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** An answer's bytes, signed. */
    public static List<Integer> bytes(byte[] answer) {
        Integer[] boxed = new Integer[answer.length];
        Arrays.setAll(boxed, i -> (int) answer[i]);
        return List.of(boxed);
    }
}
