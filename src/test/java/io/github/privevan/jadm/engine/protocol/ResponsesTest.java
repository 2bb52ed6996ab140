/*
 * Checks that Responses encodes answers as little-endian byte arrays in the core's layout,
 * decoding them with the Boards helpers.
 */
package io.github.privevan.jadm.engine.protocol;

import org.junit.jupiter.api.Test;

import java.util.List;

import static io.github.privevan.jadm.engine.duel.Boards.bytes;
import static io.github.privevan.jadm.engine.duel.Boards.int32;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ResponsesTest {

    @Test
    void encodesAnswersInTheCoreLayout() {
        // Command in the low 16 bits and index in the high 16 bits: (3 << 16) | 1.
        assertEquals((3 << 16) | 1, int32(Responses.command(1, 3)));
        // With command 0 and index 3 the bytes are 0, 0, 3, 0.
        assertEquals(List.of(0, 0, 3, 0), bytes(Responses.command(0, 3)));
        assertEquals(-1, int32(Responses.index(-1)));
        assertEquals(1, int32(Responses.yesNo(true)));
        assertEquals(-1, int32(Responses.cancel()));
        // A count byte comes before the chosen indices.
        assertEquals(List.of(2, 4, 0), bytes(Responses.cards(List.of(4, 0))));
        assertEquals(List.of(1, 5), bytes(Responses.toggleCard(5)));
        assertEquals(List.of(-1), bytes(Responses.defaultOrder()));
        assertEquals(List.of(1, 2, 0), bytes(Responses.order(List.of(1, 2, 0))));
        // Each count is a 16-bit little-endian value; 300 is 0x12c, written as 0x2c then 1.
        assertEquals(List.of(2, 0, 0x2c, 1), bytes(Responses.counters(List.of(2, 300))));
        assertEquals(0x2000, int32(Responses.race(0x2000L)));
        assertEquals(89631139, int32(Responses.cardCode(89631139)));
        // Three bytes per zone: player, location, sequence.
        assertEquals(List.of(1, 4, 2, 0, 8, 5),
                bytes(Responses.zones(List.of(new Responses.Zone(1, 4, 2), new Responses.Zone(0, 8, 5)))));
    }
}
