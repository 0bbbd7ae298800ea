package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.data.LocalRepository;

/**
 * Whether a channel starts with the pre-session smart actions screen (PSA): the menu's channel
 * asks for it (its pre_session_smart_action flag), or a PSA of this session is still open
 * (LocalRepository's ongoing PSA), which the screen then takes up again.
 */
public class GetPsa extends UseCase<GetPsa.Request, GetPsa.Result> {

    public final LocalRepository localRepository;

    public GetPsa(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    @Override
    public void execute(Request request) {
        useCaseCallback.onSuccess(new Result(request.channel.isPsaEnabled() || localRepository.isOngoingPsa()));
    }

    public static final class Request implements UseCase.RequestValues {
        public final Channel channel;

        public Request(Channel channel) {
            this.channel = channel;
        }
    }

    public static final class Result implements UseCase.ResponseValue {
        public final boolean showPsa;

        public Result(boolean showPsa) {
            this.showPsa = showPsa;
        }
    }
}
