package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class MenuUseCase extends UseCase {

    public final MenuDataSource dataSource;
    public final LanguageManager executor;

    public MenuUseCase(MenuDataSource dataSource, LanguageManager executor) {
        this.dataSource = dataSource;
        this.executor = executor;
    }

    @Override
    public void executeUseCase(UseCase.RequestValues values) {
        Params requestValues = (Params) values;
        // Work continues in ChannelTokenCallback, which gets this use case and the params after
        // loadLanguage runs. No result is posted from here.
        executor.loadLanguage(new ChannelTokenCallback(this, requestValues));
    }

    /**
     * Holds paging values and the query, plus the refresh flag.
     */
    public static final class Params implements UseCase.RequestValues {

        public final int offset;
        public final String query;
        public final int pageSize;
        public final boolean refresh;

        public Params(int offset, String query, int pageSize, boolean refresh) {
            this.offset = offset;
            this.query = query;
            this.pageSize = pageSize;
            this.refresh = refresh;
        }
    }

    public static final class Response implements UseCase.ResponseValue {

        public final Menu menu;

        public Response(Menu menu) {
            this.menu = menu;
        }
    }

}
