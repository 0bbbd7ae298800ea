/*
 * Declares what a presenter can ask of the menu and channel screen: loading and error states,
 * channel lists and details, wait-time displays, permission and recording prompts, email and
 * voicemail flows, opening URLs, and finishing. Most methods only push data to display.
 * isConnected, isWithinRange and isGoodNetwork instead return a boolean the presenter can branch
 * on.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

import java.util.List;

/**
 * Extends ControllerState, so every implementer carries that contract as well.
 */
public interface CallView extends ControllerState {

	boolean isConnected();

	void showLoading();

	void hideLoading();

	void showError();

	void showMessage(int code);

	void showCallNotice(int type, String message);
	void startCall(CallType type, String phoneNumber, String opcMessage);
	void startCallWithOptions(CallType type, String phoneNumber, boolean agentAvailability, String opcMessage);

	void showChannelSelected(ChannelType channel);

	void showChannelOption(ChannelType channel, int index, String message);

	void showChannelDetails(ChannelType channel, String phoneNumber, String periodInfo, String instruction);

	void showTitle(String message);

	void showChannelMessage(String message, ChannelType type);

	void showInfo(String title, String message);

	void showDetails(String title, String name, String email);

	void showChannels(List<? extends Channel> channels, boolean instant, boolean voice);

	void setStatus(boolean done, String message);

	void showOptions(String[] options);

	boolean isWithinRange(double position);

	void clearInput();

	void showErrorCode(int type, String state);

	void showDialog(String message, String mainText);

	void resetState();

	void showPhoneNumber(String phoneNumber);

	void showAccountInfo(String phoneNumber, String cardNumber);

	void hideMenu();

	void showChoice(String memberId, String memberEmail);

	void showEmpty();

	void showDone();

	void finish();

	void hideTitle();

	void setProgress(int callTimer);

	void setPosition(int callTimer);

	// The channel screen's part, as MenuPresenter2 and its callbacks call it.

	void showMenuPath(String path, ChannelType channelType);

	/** -1 clears the waiting time text. */
	void setWaitingTimeText(int waitingTime);

	/** -1 clears the waiting time icon. */
	void setWaitingTimeIcon(int waitingTime);

	/**
	 * Takes a wait in seconds, unlike setWaitingTimeText and setWaitingTimeIcon, where -1 means
	 * clear.
	 */
	void setChatWaitTime(int seconds);

	void setCallWaitTime(int seconds);

	void showAfterHoursMessage(String header, String message);

	void requestPermissions(String[] permissions);

	void refresh();

	void proceedToChannel();

	boolean isGoodNetwork(double sensitivity);

	void setChannelType(ChannelType channelType);

	void showRecordingPermission(String status);

	void showRecordingPermissionResult();

	void showAskRecordingDialog();

	void showEmailEntered(String email, String requestClass);

	void showEmailSent(String email, String subject, String requestClass);

	void startVoiceMail(int menuId, String voicemailReason);

	void startChannel(int menuId, String voicemailReason);

	void showAgentAvailability(boolean singleChannel, String label);

	/**
	 * Overload that passes the deflection type along with the URL; the one-argument form below
	 * omits it.
	 */
	void openUrl(String url, String deflectionType);

	void openUrl(String url);

	void showChannelStarted(ChannelType channelType, int menuId, String message);

	void showChannelStartedWithEmail(ChannelType channelType, String email, String source, String subject);

	void sendMessage(String title, String message);

	void recordRedirection(int menuId, String voicemailReason);

	void showMenus();

}
