/*
 * Checks ThreeDsRequestMapper.buildChallengeRequest, which reports in MessageFields.missingFields
 * the names of required fields an AuthRequestData lacks. In each case shown with missing names,
 * isValid is false. continuing builds a response with the common fields set and
 * challengeCompletionInd N, so a test can add or remove single fields. The acsUiType then decides
 * which further fields are required.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ThreeDsRequestMapperTest {
    /**
     * Also used by StepUpNavigatorTest as its base challenge. With challengeCompletionInd N, a
     * valid message needs no transStatus, as textChallengeWithAllFieldsPasses shows.
     */
    static AuthRequestData continuing(String acsUiType) {
        AuthRequestData data = new AuthRequestData();
        data.threeDsServerTransId = "8a880dc0-d2d2-4067-bcb1-b08d1690b26e";
        data.acsCounterAtoS = "001";
        data.acsTransId = "d7c1ee99-9478-44a6-b1f2-391e29c6b340";
        data.challengeCompletionInd = "N";
        data.messageVersion = "2.2.0";
        data.sdkTransId = "b2385523-a66c-4907-ac3c-91848e8c0067";
        data.acsUiType = acsUiType;
        return data;
    }

    @Test
    public void textChallengeWithAllFieldsPasses() {
        AuthRequestData data = continuing("01");
        data.challengeInfoText = "Enter the code we sent you";
        data.submitAuthenticationLabel = "Submit";
        MessageFields fields = ThreeDsRequestMapper.buildChallengeRequest(data);
        assertTrue(fields.isValid());
        assertEquals(Collections.emptyList(), fields.missingFields);
    }

    @Test
    public void eachUiTypeReportsItsOwnRequiredFields() {
        // The order of the names is checked too: 01 reports SubmitAuthenticationLabel before
        // ChallengeInfoText, while 02 and 03 report them the other way round.
        assertMissing("01", "SubmitAuthenticationLabel", "ChallengeInfoText");
        assertMissing("02", "ChallengeInfoText", "SubmitAuthenticationLabel", "ChallengeSelectInfo");
        assertMissing("03", "ChallengeInfoText", "SubmitAuthenticationLabel", "ChallengeSelectInfo");
        assertMissing("04", "ChallengeInfoText", "OobContinueLabel");
        assertMissing("05", "AcsHTML");
        // "5" is not an accepted UI type, so the type itself is reported instead of any type's
        // fields.
        assertMissing("5", "AcsUiType");
    }

    static void assertMissing(String acsUiType, String... names) {
        MessageFields fields = ThreeDsRequestMapper.buildChallengeRequest(continuing(acsUiType));
        assertFalse(acsUiType, fields.isValid());
        // acsUiType is passed as the assertion message, so a failure names the UI type that broke.
        assertEquals(acsUiType, Arrays.asList(names), fields.missingFields);
    }

    @Test
    public void responseMissingOneFieldReportsOnlyThatField() {
        AuthRequestData select = continuing("02");
        select.challengeInfoText = "Where should we send the code?";
        select.submitAuthenticationLabel = "Next";
        select.challengeSelectInfo.add(new NameValuePair("phone", "Mobile **** 1234"));
        // Every field that UI type 02 needs is present, so the null acsTransId is the only name
        // reported.
        select.acsTransId = null;
        MessageFields fields = ThreeDsRequestMapper.buildChallengeRequest(select);
        assertFalse(fields.isValid());
        assertEquals(Collections.singletonList("AcsTransID"), fields.missingFields);

        AuthRequestData finalResponse = continuing("01");
        finalResponse.challengeCompletionInd = "Y";
        // With challengeCompletionInd Y, transStatus is required, and an empty string is reported
        // as missing just as an absent value would be.
        finalResponse.transStatus = "";
        List<String> missing = ThreeDsRequestMapper.buildChallengeRequest(finalResponse).missingFields;
        assertEquals(Collections.singletonList("TransStatus"), missing);
    }
}
