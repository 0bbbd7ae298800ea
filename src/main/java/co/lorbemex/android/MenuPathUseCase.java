/*
 * Resolves a menu id to the chain of menus that leads to it and to a display path such as "A / B".
 * execute registers a ChatRequestCallback, built from this use case and the request, with the
 * language manager. findMenuPath searches a menu tree for the id. onMenuPathFound turns a found
 * chain into root-first names and reports success, or reports an error when nothing matched.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuPathUseCase extends UseCase {

    public final MenuDataSource menuRepo;
    public final LanguageManager callback;

    public MenuPathUseCase(MenuDataSource menuRepo, LanguageManager callback) {
        this.menuRepo = menuRepo;
        this.callback = callback;
    }

    @Override
    public void execute(final UseCase.RequestValues values) {
        final MenuPathRequest requestValues = (MenuPathRequest) values;
        this.callback.setListener(new ChatRequestCallback(this, requestValues));
    }

    public final List<Menu> findMenuPath(final Menu[] menus, final int targetId) {
        // A null or empty child array ends that branch with null, meaning not found.
        if (menus == null || menus.length == 0) {
            return null;
        }

        for (final Menu menu : menus) {
            // Each menu is checked before its children are searched, and its children are searched
            // before its next sibling, so the first match in depth-first pre-order is returned.
            if (menu.id == targetId) {
                final ArrayList<Menu> path = new ArrayList<>();
                path.add(menu);
                return path;
            }

            final List<Menu> child = findMenuPath(menu.getChildren(), targetId);
            if (child != null) {
                // Each level appends its own menu on the way back up. For root A with child B as
                // the target, the list becomes [B, A].
                child.add(menu);
                return child;
            }
        }

        return null;
    }

    // The path is ordered from the found menu up to the root, so names are joined in reverse
    public static void onMenuPathFound(MenuPathUseCase useCase, List path) {
        // A null or empty path reports onError instead of success.
        if (path != null && path.size() != 0) {
            final ArrayList names = new ArrayList<>();
            // Walking backwards turns [B, A] into names ["A", "B"], which are joined as "A / B".
            for (int i = path.size() - 1; i >= 0; i--) {
                names.add(((Menu) path.get(i)).name);
            }
            final String joinedPath = AndroidUtils.join(names, " / ");
            // The array keeps the found-first order [B, A], unlike the joined names.
            final Menu[] menus = (Menu[]) path.toArray(new Menu[path.size()]);
            useCase.useCaseCallback.onSuccess(new MenuPathResponse(menus, joinedPath));
        } else {
            useCase.useCaseCallback.onError();
        }
    }

    public static final class MenuPathRequest implements UseCase.RequestValues {
        public final int menuId;
        public final String name;

        public MenuPathRequest(int menuId, String name) {
            this.menuId = menuId;
            this.name = name;
        }
    }

    public static final class MenuPathResponse implements UseCase.ResponseValue {
        public final String path;

        public MenuPathResponse(Menu[] menus, String path) {
            this.path = path;
        }
    }
}
