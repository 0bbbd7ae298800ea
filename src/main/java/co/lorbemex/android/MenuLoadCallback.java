/*
 * Local-first menu lookup. For a loaded MenuRoot it asks findMenu for the menu at index and hands
 * it to the listener. When none is found, or the local load fails, it loads from the remote source
 * through a RemoteMenuCallback that wraps a FindMenuCallback, both built with the same index,
 * listener and channel name.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

public class MenuLoadCallback implements ResultCallback {
    public final int index;
    public final ResultCallback listener;
    public final MenuDataSource parent;
    /**
     * ChannelTokenCallback fills channelId with its locale and channelName with its query; both
     * are passed unchanged to the remote load.
     */
    public final String channelId;
    public final String channelName;

    @Override
    public void onSuccess(Object result) {
        MenuRoot menuRoot = (MenuRoot) result;
        // A null from findMenu sends the request on to remote instead of reporting failure.
        Menu menu = this.parent.findMenu(menuRoot.getMenus(), this.index);
        if (menu != null) {
            this.listener.onSuccess(menu);
            return;
        }
        MenuDataSource repository = this.parent;
        // FindMenuCallback receives channelName but not channelId.
        MenuDataSource.FindMenuCallback findCallback = new MenuDataSource.FindMenuCallback(repository, this.index, this.listener, this.channelName);
        repository.remoteDataSource.loadMenu(this.channelId, this.channelName,
                new MenuDataSource.RemoteMenuCallback(repository, this.channelId, this.channelName, findCallback));
    }

    @Override
    public void onError() {
        // A local failure takes the same remote path as a miss, with identical arguments.
        MenuDataSource repository = this.parent;
        MenuDataSource.FindMenuCallback findCallback = new MenuDataSource.FindMenuCallback(repository, this.index, this.listener, this.channelName);
        repository.remoteDataSource.loadMenu(this.channelId, this.channelName,
                new MenuDataSource.RemoteMenuCallback(repository, this.channelId, this.channelName, findCallback));
    }

    public MenuLoadCallback(MenuDataSource parent, int index, ResultCallback listener, String channelId, String channelName) {
        this.parent = parent;
        this.index = index;
        this.listener = listener;
        this.channelId = channelId;
        this.channelName = channelName;
    }
}
