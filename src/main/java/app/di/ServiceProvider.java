package app.di;

import perfclient.RemoteConfigClient;

public interface ServiceProvider {
    /**
     * ServiceComponent answers this through a SingletonProvider-wrapped provider.
     */
    RemoteConfigClient getService();
}
