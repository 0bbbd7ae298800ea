package co.lorbemex.android;

public class RecordUpdateHandler extends UseCase {
    public final MenuDataSource service;

    public RecordUpdateHandler(MenuDataSource menuDataSource) {
        service = menuDataSource;
    }

    /**
     * Stores count as the selected menu id under the direct-access key text. Success is reported
     * right after the store returns, and there is no error path here.
     */
    @Override
    public void execute(RequestValues requestValues) {
        final int count = ((RecordUpdateRequest) requestValues).count;
        final String text = ((RecordUpdateRequest) requestValues).text;
        this.service.dataSource.saveSelectedMenuId(count, text);

        this.useCaseCallback.onSuccess(new RecordUpdateResult());
    }

    public static final class RecordUpdateRequest implements RequestValues {
        public final int count;
        public final String text;

        public RecordUpdateRequest(int count, String text) {
            this.count = count;
            this.text = text;
        }
    }

    public static final class RecordUpdateResult
            implements ResponseValue {
    }
}
