package co.lorbemex.android;

/**
 * Loads the company settings: from the server (kept in the local store for later reads), or from
 * the local store. A refresh asks the server first and falls back to the stored copy; otherwise
 * the stored copy is used when there is one. Delivers a Response.
 */
public class GetCompany extends UseCase<GetCompany.GetCompanyParams, GetCompany.Response> {

    public final ItemLoader remote;
    public final ItemLoader local;

    public GetCompany(ItemLoader remote, ItemLoader local) {
        this.remote = remote;
        this.local = local;
    }

    @Override
    public void execute(final GetCompanyParams params) {
        final UseCaseCallback<Response> callback = useCaseCallback;
        if (params.localOnly) {
            local.loadItems(new CompanyResponseHandler(this));
        } else if (params.refresh) {
            loadRemote(callback);
        } else {
            local.loadItems(new ResultCallback<CompanySettings>() {
                @Override
                public void onSuccess(CompanySettings company) {
                    callback.onSuccess(new Response(company));
                }

                @Override
                public void onError() {
                    loadRemote(callback);
                }
            });
        }
    }

    private void loadRemote(final UseCaseCallback<Response> callback) {
        remote.loadItems(new ResultCallback<CompanySettings>() {
            @Override
            public void onSuccess(CompanySettings company) {
                local.loadItem(company);
                callback.onSuccess(new Response(company));
            }

            @Override
            public void onError() {
                local.loadItems(new CompanyResponseHandler(GetCompany.this));
            }
        });
    }

    public static final class GetCompanyParams implements UseCase.RequestValues {
        /** Ask the server first. */
        public final boolean refresh;
        /** Use only the stored copy. */
        public final boolean localOnly;

        public GetCompanyParams(boolean refresh) {
            this(refresh, false);
        }

        public GetCompanyParams(boolean refresh, boolean localOnly) {
            this.refresh = refresh;
            this.localOnly = localOnly;
        }
    }

    public static final class Response implements UseCase.ResponseValue {
        public final CompanySettings company;

        public Response(CompanySettings company) {
            this.company = company;
        }
    }
}
