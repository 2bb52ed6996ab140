package io.github.privevan.jadm.engine.data;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Runs the program the duel core sends with an announce-card prompt against one card: a stack
 * machine over 64-bit values in which every value that is not an opcode is pushed as a constant.
 * The card may be declared when the program ends with exactly one value on the stack and that
 * value is not 0; a malformed program declares nothing.
 */
public final class Declarable {

    // The core's opcodes; AND, OR and NOT are logical, NEG negates.
    private static final long ADD = 0x40000000L, SUB = 0x40000001L, MUL = 0x40000002L, DIV = 0x40000003L,
            AND = 0x40000004L, OR = 0x40000005L, NEG = 0x40000006L, NOT = 0x40000007L;
    // Each pops one value and pushes 1 when the card matches it, else 0.
    private static final long IS_CODE = 0x40000100L, IS_SETCODE = 0x40000101L, IS_TYPE = 0x40000102L,
            IS_RACE = 0x40000103L, IS_ATTRIBUTE = 0x40000104L;

    private Declarable() {
    }

    public static boolean test(CardData data, List<Long> opcodes) {
        var stack = new ArrayDeque<Long>();
        for (long op : opcodes) {
            boolean binary = op >= ADD && op <= OR;
            boolean unary = op == NEG || op == NOT || op >= IS_CODE && op <= IS_ATTRIBUTE;
            if (!binary && !unary) {
                stack.push(op);
                continue;
            }
            if (stack.size() < (binary ? 2 : 1)) {
                return false;
            }
            long b = stack.pop();
            long a = binary ? stack.pop() : 0;
            if (op == DIV && b == 0) {
                return false;
            }
            stack.push(op == ADD ? a + b
                    : op == SUB ? a - b
                    : op == MUL ? a * b
                    : op == DIV ? a / b
                    : op == AND ? bit(a != 0 && b != 0)
                    : op == OR ? bit(a != 0 || b != 0)
                    : op == NEG ? -b
                    : op == NOT ? bit(b == 0)
                    : op == IS_CODE ? bit(data.code() == b)
                    : op == IS_SETCODE ? bit(data.setcodes().stream().anyMatch(set -> inSet(set, b)))
                    : op == IS_TYPE ? bit((data.type() & b) != 0)
                    : op == IS_RACE ? bit((data.race() & b) != 0)
                    : bit((data.attribute() & b) != 0));
        }
        return stack.size() == 1 && stack.pop() != 0;
    }

    /**
     * An archetype code is 12 bits of series and 4 bits of sub-series: a card of a sub-series
     * belongs to its series too, not the other way round.
     */
    private static boolean inSet(int cardSet, long wanted) {
        return (cardSet & 0xfff) == (wanted & 0xfff) && (cardSet & wanted) == wanted;
    }

    private static long bit(boolean value) {
        return value ? 1 : 0;
    }
}
