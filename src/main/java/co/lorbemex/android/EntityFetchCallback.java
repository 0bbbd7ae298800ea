/*
 * Receives the company fetch result for a menu presenter. It stores the company on the presenter
 * and then reports it to the task callback; failures are forwarded with no data.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public final class EntityFetchCallback implements UseCase.UseCaseCallback<GetCompany.Response> {
    public final MenuPresenter2 owner;
    public final TaskCallback callback;

    public EntityFetchCallback(MenuPresenter2 owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(GetCompany.Response response) {
        CompanySettings company = response.company;
        // Stored before the callback runs, so code reacting to the callback already sees the
        // cached company.
        owner.cachedCompany = company;
        callback.onTaskSuccess(company);
    }

    @Override
    public void onError() {
        callback.onTaskFailure();
    }
}
