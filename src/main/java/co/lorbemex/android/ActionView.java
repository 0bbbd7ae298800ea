package co.lorbemex.android;

/**
 * View operations for showing, updating and tracking the actions tied to a call.
 */
public interface ActionView {

    void showAction(Call2 call);

    void hideAction(Call2 call);

    void showItem(Agent agent);

    void showActionItem(Call2 call, Agent agent);

    void showBatch(MessageBatch batch);

    void setTitle(String title);

    void setVisible(boolean visible);

    void setCount(int count);

    void showMessage(String message);

    void showStatus(String text, int statusCode, String icon);

    void setLoading(boolean show);

    boolean canHandle(MediaRequestType requestType);

    void hide();

    void markSent(Call2 call);

    void onActionSelected(Call2 call);

    void onActionCanceled(Call2 call);

    void onActionSubmitted(Call2 call);

    void onActionShown(Call2 call);

    void onActionDismissed(Call2 call);

    void onActionClicked(Call2 call);

    void updateAction(Call2 call);
}
