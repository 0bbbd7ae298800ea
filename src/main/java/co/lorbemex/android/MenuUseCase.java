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
    public void execute(UseCase.RequestValues values) {
        Params requestValues = (Params) values;
        // Work continues in ChannelTokenCallback, which gets this use case and the params once
        // the language is resolved. No result is posted from here.
        executor.setListener(new ChannelTokenCallback(this, requestValues));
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

    /** Hands the menu found to this use case's callback, wrapped in a Response. */
    public static final class MenuUseCaseCallback implements ResultCallback {

        public final MenuUseCase useCase;

        public MenuUseCaseCallback(MenuUseCase useCase, Params params) {
            this.useCase = useCase;
        }

        @Override
        public void onSuccess(Object data) {
            useCase.useCaseCallback.onSuccess(new Response((Menu) data));
        }

        @Override
        public void onError() {
            useCase.useCaseCallback.onError();
        }
    }

    public static final class Response implements UseCase.ResponseValue {

        public final Menu menu;

        public Response(Menu menu) {
            this.menu = menu;
        }
    }

}
