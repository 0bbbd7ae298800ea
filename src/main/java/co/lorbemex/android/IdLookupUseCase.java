/*
 * Use case that looks up the selected menu id for a name in the menu store and reports it through
 * the use-case callback. An id of 0 counts as no result and goes to onError. Any other id is
 * wrapped in an IdResult and sent to onSuccess.
 */
package co.lorbemex.android;

public class IdLookupUseCase extends UseCase<IdLookupUseCase.NameRequest, IdLookupUseCase.IdResult> {

    public final MenuStore database;

    public IdLookupUseCase(MenuStore dataSource) {
        database = dataSource;
    }

    @Override
    public void execute(NameRequest requestValues) {
        // The menu selected under this direct-access key (the default slot for none).
        int resultId = database.getSelectedMenuId(requestValues.name);
        if (resultId == 0) {
            useCaseCallback.onError();
        } else {
            useCaseCallback.onSuccess(new IdResult(resultId));
        }
    }

    public static final class IdResult implements UseCase.ResponseValue {

        public final int value;

        public IdResult(int value) {
            this.value = value;
        }
    }

    public static final class NameRequest implements RequestValues {

        public final String name;

        public NameRequest(String name) {
            this.name = name;
        }
    }
}
