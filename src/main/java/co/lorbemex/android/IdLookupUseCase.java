package co.lorbemex.android;

public class IdLookupUseCase extends UseCase<IdLookupUseCase.NameRequest, IdLookupUseCase.IdResult> {

    public final MenuDataSource database;

    public IdLookupUseCase(MenuDataSource dataSource) {
        database = dataSource;
    }

    @Override
    public void execute(NameRequest requestValues) {
        // Casts the data source to LocalMenuDataSource. Any other type throws ClassCastException.
        int resultId = ((LocalMenuDataSource) database).dao.lookupId(requestValues.name);
        // An id of 0 is treated as not found and reported as an error.
        if (resultId == 0) {
            useCaseCallback.onError();
        } else {
            useCaseCallback.onSuccess(new IdResult(resultId));
        }
    }

    public static final class IdResult implements UseCase.ResponseValue {

        public final int value;

        public IdResult(int i) {
            value = i;
        }
    }

    public static final class NameRequest implements RequestValues {

        public final String name;

        public NameRequest(String name) {
            this.name = name;
        }
    }
}
