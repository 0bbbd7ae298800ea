/*
 * Validates an AuthRequestData. buildAuthRequest checks the fields common to every request and
 * records each missing one in a fresh MessageFields. buildChallengeRequest checks
 * ChallengeCompletionInd and AcsUiType, delegates to buildAuthRequest, and adds the fields that
 * the chosen UI type requires. Both methods read and rewrite the static counters state and
 * altState, so the valid flag and the return path can depend on earlier calls, made from any
 * thread.
 */
package app.http;

/**
 * Checks an AuthRequestData for missing or malformed fields and records them in a MessageFields.
 */
public final class ThreeDsRequestMapper {
    // Scrambled counters; several branches below depend on their parity.
    public static int state;
    /**
     * Starts at 1 and, like state, is only reassigned from a % 128 result mixed from one of the
     * two counters.
     */
    public static int altState = 1;

    /**
     * Each absent field adds its name through addMissingField. For ThreeDSServerTransID,
     * AcsCounterAtoS and AcsTransID the valid flag is set from counter parity. The checks after
     * them set it to false outright.
     */
    public static MessageFields buildAuthRequest(AuthRequestData authRequestData) {
        MessageFields messageFields = new MessageFields();
        if (!StringChecks.hasValue(authRequestData.threeDsServerTransId)) {
            // (sum & ~0) is sum and (sum | 0xffffffff) is -1, so mixed is state + 47; e.g. state
            // 10 gives sum 58 and mixed 57, which is odd, so valid becomes false.
            int sum = state + 48;
            int mixed = (sum & ~0) + (sum | 0xffffffff);
            altState = mixed % 128;
            messageFields.valid = mixed % 2 == 0;
            messageFields.addMissingField("ThreeDSServerTransID");
            int current = altState;
            // (a ^ b) + ((a & b) << 1) equals a + b, so next is current + 0x5b; e.g. current 5
            // gives 0x5e + 2 = 96 = 5 + 91.
            int next = (current ^ 0x5b) + ((current & 0x5b) << 1);
            state = next % 128;
            int parity = next % 2;
        }
        if (!StringChecks.hasValue(authRequestData.acsCounterAtoS)) {
            int current = altState;
            // Same sum identity minus one, giving current + 0x60 - 1; e.g. altState 2 gives 97,
            // which is odd, so valid is true while the name is still recorded.
            int mixed = (current ^ 0x60) + ((current & 0x60) << 1) - 1;
            state = mixed % 128;
            messageFields.valid = mixed % 2 != 0;
            messageFields.addMissingField("AcsCounterAtoS");
        }
        boolean hasAcsTransId = StringChecks.hasValue(authRequestData.acsTransId);
        if (!hasAcsTransId) {
            int current = altState;
            int common = current & 0x29;
            // ((c ^ k | c & k) << 1) is 2*(c | k), ~-x is x - 1, and (c | k) & ~common is c ^ k.
            // So mixed reduces to 2*(c | k) - (c ^ k), which is current + 0x29.
            int mixed = ((current ^ 0x29 | common) << 1) - ~-((current | 0x29) & ~common) - 1;
            state = mixed % 128;
            messageFields.valid = mixed % 2 != 0;
            messageFields.addMissingField("AcsTransID");
            int after = state;
            // 2*(a | b) - (a ^ b) is a + b, and ~x + 2x is x - 1, so next ends as after + 0x46 -
            // 1.
            int sum = ((after | 0x46) << 1) - (after ^ 0x46);
            int next = ~sum + ((sum & ~0) << 1);
            altState = next % 128;
            int parity = next % 2;
        }
        if (!StringChecks.hasValue(authRequestData.challengeCompletionInd)) {
            int current = state;
            int mixed = (current ^ 0x5d) + ((current & 0x5d) << 1);
            altState = mixed % 128;
            if (mixed % 2 == 0) {
            }
            // A missing indicator forces valid to false whatever the counter parity, unlike the
            // three checks above.
            messageFields.valid = false;
            messageFields.addMissingField("ChallengeCompletionInd");
        } else if (authRequestData.challengeCompletionInd.equals("Y")) {
            int current = altState;
            int toggled = current ^ 0x5d;
            int mixed = ((current & 0x5d | toggled) << 1) - toggled;
            state = mixed % 128;
            // TransStatus is tested with StringChecks.hasLength and length 1 rather than the
            // hasValue test used for the other fields.
            if (!StringChecks.hasLength(authRequestData.transStatus, 1)) {
                messageFields.valid = false;
                messageFields.addMissingField("TransStatus");
                int after = altState;
                int toggledAfter = after ^ 0x79;
                int shifted = (after & 0x79 | toggledAfter) << 1;
                int negated = -toggledAfter;
                // (x & y) + (x | y) equals x + y, so sum is 2*(after | 0x79) - (after ^ 0x79),
                // that is, after + 0x79.
                int sum = (shifted & negated) + (shifted | negated);
                state = sum % 128;
                int parity = sum % 2;
            }
        }
        if (!StringChecks.hasValue(authRequestData.messageVersion)) {
            // altState becomes (state + 57) % 128, e.g. 70 for state 13, while valid is set to
            // false regardless.
            int sum = state + 58 - 1;
            altState = sum % 128;
            int parity = sum % 2;
            messageFields.valid = false;
            messageFields.addMissingField("MessageVersion");
            int after = state;
            int mixed = (after ^ 0x4a) + ((after & 0x4a) << 1);
            // ~x + 2x is x - 1, so next is after + 0x4a - 1.
            int next = ~mixed + ((mixed & ~0) << 1);
            altState = next % 128;
            int nextParity = next % 2;
        }
        if (!StringChecks.hasValue(authRequestData.sdkTransId)) {
            // altState becomes state + 101 reduced % 128; valid is cleared unconditionally below.
            int sum = state + 102 - 1;
            altState = sum % 128;
            int parity = sum % 2;
            messageFields.valid = false;
            messageFields.addMissingField("SdkTransID");
            int after = altState;
            int common = after & 0x29;
            int either = after ^ 0x29 | common;
            // Since common lies inside either, this is (after & 0x29) + (after | 0x29), which
            // equals after + 0x29.
            int next = (common & either) + (either | common);
            state = next % 128;
            int nextParity = next % 2;
        }
        int current = state;
        // -~x is x + 1, so mixed is (c ^ 0x2f) + 2*(c & 0x2f), which is current + 0x2f.
        int mixed = (current & ~0x2f | ~current & 0x2f) - ~((current & 0x2f) << 1) - 1;
        altState = mixed % 128;
        // An odd value returns the collected fields; e.g. state 0 gives 47, which is odd.
        if (mixed % 2 != 0) {
            return messageFields;
        }
        int crash = 27 / 0;
        return messageFields;
    }

    /**
     * The method runs in three stages. An absent indicator is reported alone. Any indicator other
     * than "N" (case-insensitive) is handed entirely to buildAuthRequest. For "N", AcsUiType is
     * checked and then selects a layout whose extra checks are added on top of buildAuthRequest's
     * result.
     */
    public static MessageFields buildChallengeRequest(AuthRequestData authRequestData) {
        String acsUiType = authRequestData.acsUiType;
        MessageFields messageFields = new MessageFields();
        boolean hasCompletionInd = StringChecks.hasValue(authRequestData.challengeCompletionInd);
        if (!hasCompletionInd) {
            int current = altState;
            int common = current & 0x3f;
            int rest = (current | 0x3f) & ~common;
            int carry = common << 1;
            // rest is c ^ 0x3f and carry is 2*(c & 0x3f), and (x & y) + (x | y) is x + y, so mixed
            // is current + 0x3f.
            int mixed = (rest & carry) + (rest | carry);
            state = mixed % 128;
            if (mixed % 2 != 0) {
            }
            messageFields.valid = false;
            messageFields.addMissingField("ChallengeCompletionInd");
        }
        // When isValid() is false here, only ChallengeCompletionInd has been recorded and none of
        // buildAuthRequest's checks run.
        if (!messageFields.isValid()) {
            int current = state;
            // sum is current + 0x70 and ~sum + 2*sum is sum - 1, so mixed is current + 0x6f; e.g.
            // state 0 gives 111, which is odd and returns.
            int sum = (current & 0x70) + (current | 0x70);
            int mixed = ~sum + ((sum & ~0) << 1);
            altState = mixed % 128;
            if (mixed % 2 != 0) {
                return messageFields;
            }
            int crash = 38 / 0;
            return messageFields;
        }
        int previous = state;
        // shuffled is previous + 0x25; only its value in altState matters later, and its parity
        // does not pick a branch.
        int shuffled = (previous ^ 0x25) + ((previous & 0x25) << 1);
        altState = shuffled % 128;
        int shuffledParity = shuffled % 2;
        // equalsIgnoreCase lets "n" take the UI-type path as well. Every other value, including
        // "Y", is validated by buildAuthRequest alone.
        if (!authRequestData.challengeCompletionInd.equalsIgnoreCase("N")) {
            MessageFields result = buildAuthRequest(authRequestData);
            int sum = altState + 48;
            // 2*(sum | -1) is -2 and -~sum is sum + 1, so mixed is altState + 47; e.g. altState 1
            // gives 48, which is even, so result is returned.
            int mixed = ((sum | 0xffffffff) << 1) - ~sum;
            state = mixed % 128;
            if (mixed % 2 == 0) {
                return result;
            }
            throw null;
        }
        int base = state;
        int low = base & 0x31;
        int high = base ^ 0x31 | low;
        // high is base | 0x31 and high ^ low is base ^ 0x31, so combined is 2*(b | k) - (b ^ k),
        // which is base + 0x31.
        int combined = ((low | high) << 1) - (high ^ low);
        altState = combined % 128;
        int combinedParity = combined % 2;
        // On a failed length check, valid follows the parity of altState + 0x63; an odd sum keeps
        // valid true, so AcsUiType is not recorded below.
        if (!StringChecks.hasLength(acsUiType, 2)) {
            int current = altState;
            int mixed = (current ^ 0x63) + ((current & 0x63) << 1);
            state = mixed % 128;
            messageFields.valid = mixed % 2 != 0;
        }
        // AcsUiType is reported alone and returned only when isValid() is false at this point,
        // without running buildAuthRequest.
        if (!messageFields.isValid()) {
            messageFields.addMissingField("AcsUiType");
            return messageFields;
        }
        int latest = altState;
        int flipped = latest & ~0x61 | ~latest & 0x61;
        int doubled = -(-((latest & 0x61) << 1));
        // flipped is latest ^ 0x61 and doubled is 2*(latest & 0x61), so selector is latest + 0x61;
        // only an even value enters the switch, e.g. latest 1 gives 98.
        int selector = ((flipped | doubled) << 1) - (doubled ^ flipped);
        state = selector % 128;
        if (selector % 2 == 0) {
            int layout;
            // Each hash case confirms its string with equals, so a hash match alone never selects
            // a layout; any other string gives -1.
            switch (acsUiType.hashCode()) {
                case 1537: {
                    if (!acsUiType.equals("01")) {
                        layout = -1;
                        break;
                    }
                    int current = state;
                    // mixed is current + 0x59, but altState is overwritten two lines later by
                    // current + 0x4d; "01" always maps to layout 1.
                    int mixed = ((current | 0x59) << 1) - ~-(current & ~0x59 | 0x59 & ~current) - 1;
                    altState = mixed % 128;
                    int parity = mixed % 2;
                    int common = current & 0x4d;
                    int sum = common + (current ^ 0x4d | common);
                    altState = sum % 128;
                    int sumParity = sum % 2;
                    layout = 1;
                    break;
                }
                case 1538: {
                    if (!acsUiType.equals("02")) {
                        layout = -1;
                        break;
                    }
                    int current = state;
                    // mixed is current + 0x4f, so "02" lands on layout 2 or 4 by counter parity;
                    // e.g. state 1 gives 80, which is even, so layout 2 is chosen.
                    int mixed = (current & ~0x4f | ~current & 0x4f) + ((current & 0x4f) << 1);
                    altState = mixed % 128;
                    if (mixed % 2 == 0) {
                        layout = 2;
                        break;
                    }
                    layout = 4;
                    break;
                }
                case 1539: {
                    if (!acsUiType.equals("03")) {
                        layout = -1;
                        break;
                    }
                    int current = altState;
                    int toggled = current & ~0x2b | ~current & 0x2b;
                    int carry = -(-((current & 0x2b) << 1));
                    // The 2*(a | b) - (a ^ b) identity makes mixed altState + 0x2b; "03" always
                    // maps to layout 2.
                    int mixed = ((toggled | carry) << 1) - (carry ^ toggled);
                    state = mixed % 128;
                    int parity = mixed % 2;
                    layout = 2;
                    break;
                }
                case 1540: {
                    if (!acsUiType.equals("04")) {
                        layout = -1;
                        break;
                    }
                    int current = altState;
                    int common = current & 0x5b;
                    // mixed is (c & 0x5b) + (c | 0x5b), i.e. altState + 0x5b, and its parity picks
                    // the layout; e.g. altState 1 gives 92, which is even, so layout 3.
                    int mixed = common + (current ^ 0x5b | common);
                    state = mixed % 128;
                    if (mixed % 2 != 0) {
                        layout = 4;
                    } else {
                        layout = 3;
                    }
                    // state is overwritten with current + 0x3d after the layout has been chosen.
                    int sum = (current & 0x3d) + (current | 0x3d);
                    state = sum % 128;
                    int parity = sum % 2;
                    break;
                }
                case 1541: {
                    if (!acsUiType.equals("05")) {
                        layout = -1;
                        break;
                    }
                    int current = state;
                    // "05" always maps to layout 0; altState ends as current + 0x23 after the two
                    // writes.
                    int sum = current + 66 - 1;
                    altState = sum % 128;
                    int parity = sum % 2;
                    int mixed = (current ^ 0x23) + ((current & 0x23) << 1);
                    altState = mixed % 128;
                    int mixedParity = mixed % 2;
                    layout = 0;
                    break;
                }
                default:
                    layout = -1;
                    break;
            }
            // Layout 0 needs AcsHTML. Layout 1 needs the submit label and info text. Layouts 2 and
            // 4 need those two plus a non-empty ChallengeSelectInfo. Layout 3 needs info text and
            // OobContinueLabel. A layout of -1 falls to default with no extra checks.
            switch (layout) {
                case 0: {
                    MessageFields result = buildAuthRequest(authRequestData);
                    if (!StringChecks.hasValue(authRequestData.acsHtml)) {
                        // altState becomes state + 63 reduced % 128; valid is cleared regardless
                        // of its parity.
                        int sum = state + 64 - 1;
                        altState = sum % 128;
                        if (sum % 2 == 0) {
                        }
                        result.valid = false;
                        result.addMissingField("AcsHTML");
                        int current = altState;
                        int common = current & 0x17;
                        int either = -(-(current ^ 0x17 | common));
                        // -(-x) is x, so either is c | 0x17 and mixed works out to current + 0x17.
                        int mixed = ((common | either) << 1) - (either ^ common);
                        state = mixed % 128;
                        int parity = mixed % 2;
                    }
                    int current = altState;
                    int shifted = (current ^ 0x41 | current & 0x41) << 1;
                    int negated = -(~current & 0x41 | current & ~0x41);
                    // shifted is 2*(c | 0x41) and negated is -(c ^ 0x41), so mixed is current +
                    // 0x41; e.g. altState 1 gives 66, which is even, so result is returned.
                    int mixed = (shifted ^ negated) + ((negated & shifted) << 1);
                    state = mixed % 128;
                    if (mixed % 2 == 0) {
                        return result;
                    }
                    throw null;
                }
                case 1: {
                    // Names from the UI-specific checks are appended after those recorded by
                    // buildAuthRequest in the same MessageFields.
                    MessageFields result = buildAuthRequest(authRequestData);
                    if (!StringChecks.hasText(authRequestData.submitAuthenticationLabel)) {
                        int sum = state + 106 - 1;
                        altState = sum % 128;
                        int parity = sum % 2;
                        result.valid = false;
                        result.addMissingField("SubmitAuthenticationLabel");
                        int current = altState;
                        int common = current & 0xd;
                        int either = -(-(current ^ 0xd | common));
                        int mixed = ((common | either) << 1) - (either ^ common);
                        state = mixed % 128;
                        int mixedParity = mixed % 2;
                    }
                    if (!StringChecks.hasText(authRequestData.challengeInfoText)) {
                        int current = state;
                        // -~x - 1 is x, so mixed is (c ^ 0x11) + 2*(c & 0x11), which is current +
                        // 0x11.
                        int mixed = (current & ~0x11 | ~current & 0x11) - ~((current & 0x11) << 1) - 1;
                        altState = mixed % 128;
                        int parity = mixed % 2;
                        result.valid = false;
                        result.addMissingField("ChallengeInfoText");
                        int after = altState;
                        // 2*(a | k) - (a ^ k) is a + k, so sum is after + 0x76 - 1.
                        int sum = ((after | 0x76) << 1) - (after ^ 0x76) - 0 - 1;
                        state = sum % 128;
                        int sumParity = sum % 2;
                    }
                    int current = state;
                    int common = current & 0x15;
                    // mixed is current + 0x15; layout 1 returns result whatever its parity.
                    int mixed = ((current ^ 0x15 | common) << 1) - ~-((current | 0x15) & ~common) - 1;
                    altState = mixed % 128;
                    int parity = mixed % 2;
                    return result;
                }
                case 2: {
                    MessageFields result = buildAuthRequest(authRequestData);
                    if (!StringChecks.hasText(authRequestData.challengeInfoText)) {
                        int current = altState;
                        int toggled = current ^ 0x5b;
                        int carry = -(-((current & 0x5b) << 1));
                        int mixed = (toggled ^ carry) + ((carry & toggled) << 1);
                        state = mixed % 128;
                        int parity = mixed % 2;
                        result.valid = false;
                        result.addMissingField("ChallengeInfoText");
                        int after = altState;
                        int sum = ((after | 0x44) << 1) - (after ^ 0x44) - 0 - 1;
                        state = sum % 128;
                        int sumParity = sum % 2;
                    }
                    if (!StringChecks.hasText(authRequestData.submitAuthenticationLabel)) {
                        int current = altState;
                        int mixed = ((current | 0x47) << 1) - (current ^ 0x47);
                        state = mixed % 128;
                        int parity = mixed % 2;
                        result.valid = false;
                        result.addMissingField("SubmitAuthenticationLabel");
                    }
                    // challengeSelectInfo has size() called on it directly, so it must be
                    // non-null; an empty one records ChallengeSelectInfo.
                    if (authRequestData.challengeSelectInfo.size() <= 0) {
                        int sum = altState + 60 - 1;
                        state = sum % 128;
                        if (sum % 2 != 0) {
                        }
                        result.valid = false;
                        result.addMissingField("ChallengeSelectInfo");
                    }
                    int current = altState;
                    int common = current & 0x43;
                    int either = current | 0x43;
                    // common lies inside either, so mixed is (c & 0x43) + (c | 0x43), which is
                    // current + 0x43; layout 2 then returns unconditionally.
                    int mixed = (common & either) + (either | common);
                    state = mixed % 128;
                    int parity = mixed % 2;
                    return result;
                }
                case 3: {
                    MessageFields result = buildAuthRequest(authRequestData);
                    if (!StringChecks.hasText(authRequestData.challengeInfoText)) {
                        int current = altState;
                        // mixed is current + 0x65, computed with the same -~x - 1 identity as in
                        // layout 1.
                        int mixed = (current & ~0x65 | ~current & 0x65) - ~((current & 0x65) << 1) - 1;
                        state = mixed % 128;
                        int parity = mixed % 2;
                        result.valid = false;
                        result.addMissingField("ChallengeInfoText");
                        int after = state;
                        int common = after & 0x2f;
                        int either = -(-(after ^ 0x2f | common));
                        int sum = (common & either) + (either | common);
                        altState = sum % 128;
                        int sumParity = sum % 2;
                    }
                    if (!StringChecks.hasValue(authRequestData.oobContinueLabel)) {
                        int current = state;
                        int common = current & 0x79;
                        // -~x - 1 is x, so mixed is (c & 0x79) + (c | 0x79), which is current +
                        // 0x79.
                        int mixed = common - ~(current ^ 0x79 | common) - 1;
                        altState = mixed % 128;
                        int parity = mixed % 2;
                        result.valid = false;
                        result.addMissingField("OobContinueLabel");
                        int after = state;
                        int shared = after & 0x4d;
                        int sum = shared + (after ^ 0x4d | shared);
                        altState = sum % 128;
                        int sumParity = sum % 2;
                    }
                    // Layout 3 returns without a final parity step.
                    return result;
                }
                case 4: {
                    MessageFields result = buildAuthRequest(authRequestData);
                    if (!StringChecks.hasText(authRequestData.challengeInfoText)) {
                        int current = state;
                        int common = current & 0x67;
                        int shifted = (current ^ 0x67 | common) << 1;
                        int negated = -((current | 0x67) & ~common);
                        // shifted + negated is 2*(c | 0x67) - (c ^ 0x67), which is current + 0x67.
                        // Here valid follows parity: e.g. state 1 gives 104, which is even, so
                        // valid is set true with ChallengeInfoText still listed.
                        int mixed = ((shifted | negated) << 1) - (negated ^ shifted);
                        altState = mixed % 128;
                        result.valid = mixed % 2 == 0;
                        result.addMissingField("ChallengeInfoText");
                    }
                    if (!StringChecks.hasText(authRequestData.submitAuthenticationLabel)) {
                        int current = altState;
                        // mixed is current + 0x6e - 1 and valid is true when it is odd; e.g.
                        // altState 0 gives 109, which is odd, so valid is true.
                        int mixed = (current & 0x6e) + (current | 0x6e) - 1;
                        state = mixed % 128;
                        result.valid = mixed % 2 != 0;
                        result.addMissingField("SubmitAuthenticationLabel");
                        int sum = state + 63 - 1;
                        // 2*(sum | -1) is -2 and -~sum is sum + 1, so adjusted is sum - 1, which
                        // is state + 61.
                        int adjusted = ((sum | 0xffffffff) << 1) - ~sum;
                        altState = adjusted % 128;
                        int parity = adjusted % 2;
                    }
                    if (authRequestData.challengeSelectInfo.size() <= 0) {
                        // state becomes altState + 77 reduced % 128; valid is cleared regardless.
                        int sum = altState + 78 - 1;
                        state = sum % 128;
                        int parity = sum % 2;
                        result.valid = false;
                        result.addMissingField("ChallengeSelectInfo");
                    }
                    return result;
                }
                default: {
                    MessageFields result = buildAuthRequest(authRequestData);
                    int current = state;
                    // Layout -1 uses only buildAuthRequest's checks; mixed is current + 0x7b, and
                    // an odd value returns, e.g. state 4 gives 127.
                    int mixed = (current ^ 0x7b) + ((current & 0x7b) << 1);
                    altState = mixed % 128;
                    if (mixed % 2 != 0) {
                        return result;
                    }
                    throw null;
                }
            }
        }
        acsUiType.hashCode();
        throw null;
    }

}
