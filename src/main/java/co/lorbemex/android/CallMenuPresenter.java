package co.lorbemex.android;

import java.util.ArrayList;
import java.util.List;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.data.LocalRepository;

/**
 * The menu picker's presenter (clean.presentation.menu.MenuFragment): loads the menus under the
 * direct-access key (the children of menuId on a sub-menu screen), shows them, and goes on with
 * the menu picked: a sub-menu opens its own screen, a menu without children is stored as the
 * selected menu and continues on the channel screen.
 */
public class CallMenuPresenter {

    public final UjetConfiguration configuration;
    public final UjetApi apiManager;
    public final LocalRepository localRepository;
    public final TaskRunner useCaseHandler;
    public final MenuView view;
    public final int menuId;
    public final boolean faqStatus;
    public final boolean fetchAudibleMessages;
    public final ContextPreferences ujetContext;
    public final GetMenus getMenus;
    public final MenuPathUseCase getMenuPath;
    public final ChatTask chooseLanguage;
    public final ToggleFlagAction getAudibleMessages;
    public final RecordUpdateHandler saveMenuSelection;
    public final MenuUseCase2 getSelectedMenu;
    public final GetCompany getCompany;
    public final DeflectionEventReporter analytics;

    /** The menus shown, in picker order; null until they are loaded. */
    public Menu[] menus;
    public int selectedIndex;
    public Menu selectedMenu;
    public CompanySettings company;
    public boolean isDirectAccess;
    public boolean isDirectLink;
    public boolean isSingleMenu;
    public boolean isSingleChannel;
    public boolean emailEnhancementEnabled;
    public boolean pstnFallbackEnabled;
    public boolean faqShown;

    /** Goes on with the selected menu once the phone permission the view asked for is granted. */
    public final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            if (selectedMenu != null) {
                continueWithMenu(selectedMenu);
            }
        }
    };

    public interface PermissionCallback {
        void onPermissionGranted();
    }

    public CallMenuPresenter(UjetConfiguration configuration, UjetApi apiManager, LocalRepository localRepository,
                             TaskRunner useCaseHandler, MenuView view, int menuId, boolean faqStatus,
                             boolean fetchAudibleMessages, ContextPreferences ujetContext, GetMenus getMenus,
                             MenuPathUseCase getMenuPath, ChatTask chooseLanguage, ToggleFlagAction getAudibleMessages,
                             RecordUpdateHandler saveMenuSelection, MenuUseCase2 getSelectedMenu,
                             GetCompany getCompany, DeflectionEventReporter analytics) {
        this.configuration = configuration;
        this.apiManager = apiManager;
        this.localRepository = localRepository;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.menuId = menuId;
        this.faqStatus = faqStatus;
        this.fetchAudibleMessages = fetchAudibleMessages;
        this.ujetContext = ujetContext;
        this.getMenus = getMenus;
        this.getMenuPath = getMenuPath;
        this.chooseLanguage = chooseLanguage;
        this.getAudibleMessages = getAudibleMessages;
        this.saveMenuSelection = saveMenuSelection;
        this.getSelectedMenu = getSelectedMenu;
        this.getCompany = getCompany;
        this.analytics = analytics;
        this.faqShown = faqStatus;
    }

    /** Loads the menus from the server first (the cache when it fails); MenuUseCaseCallback goes on. */
    public void start() {
        if (view.isViewActive()) {
            view.showLoading();
        }
        if (fetchAudibleMessages) {
            useCaseHandler.executeWithCallback(getAudibleMessages, new ToggleFlagAction.ToggleInput(true), new UseCase.UseCaseCallback() {
                @Override
                public void onSuccess(Object response) {
                }

                @Override
                public void onError() {
                }
            });
        }
        useCaseHandler.executeWithCallback(getMenus,
                GetMenus.RequestBuilder.createVisible(ujetContext.cachedCompanyId, GetMenus.SOURCE_REMOTE_FIRST),
                new MenuUseCaseCallback(this));
    }

    /** Shows the loaded menus; on a sub-menu screen, the children of menuId found in the tree. */
    public void updateMenus() {
        if (menuId > 0 && menus != null) {
            Menu parent = find(menus, menuId);
            menus = parent != null ? parent.getChildren() : new Menu[0];
        }
        isSingleMenu = menus != null && menus.length == 1;
        if (!view.isViewActive()) {
            return;
        }
        if (menus == null || menus.length == 0) {
            view.showMenuDisabledDialog();
            return;
        }
        List<NamedValue> names = new ArrayList<>();
        for (Menu menu : menus) {
            names.add(new NamedValue(menu.name, true));
        }
        selectedIndex = 0;
        view.showMenuPicker(names, selectedIndex);
        view.setNextEnabled(true);
    }

    private static Menu find(Menu[] menus, int id) {
        for (Menu menu : menus) {
            if (menu.id == id) {
                return menu;
            }
            Menu child = find(menu.getChildren(), id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The menu a direct-access key names is chosen without asking. */
    public void selectMenu(Menu menu) {
        isDirectAccess = true;
        isSingleMenu = true;
        onMenuSelected(menu);
    }

    public void onMenuSelected(Menu menu) {
        selectedMenu = menu;
        if (!menu.isLeaf()) {
            view.openSubMenu(menu.id);
        } else {
            continueWithMenu(menu);
        }
    }

    /** Next with nothing picked keeps the screen as it is, ready for a pick. */
    public void onNothingSelected() {
        if (view.isViewActive()) {
            view.setNextEnabled(menus != null && menus.length > 0);
        }
    }

    /** The recording answer is asked before going on with the selected menu; either answer goes on. */
    public void onRecordingConsentResult(boolean userChoice) {
        if (selectedMenu != null) {
            continueWithMenu(selectedMenu);
        }
    }

    /** Stores the menu as the one selected under the direct-access key, then opens its channels. */
    public void continueWithMenu(final Menu menu) {
        selectedMenu = menu;
        isSingleChannel = menu.getChannels().collectEnabledChannels().size() == 1;
        if (view.isViewActive()) {
            view.setNextEnabled(false);
        }
        useCaseHandler.executeWithCallback(saveMenuSelection,
                new RecordUpdateHandler.RecordUpdateRequest(menu.id, ujetContext.cachedCompanyId),
                new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        if (view.isViewActive()) {
                            view.setNextEnabled(true);
                            view.showChannelFragment(menu.id);
                        }
                    }

                    @Override
                    public void onError() {
                        if (view.isViewActive()) {
                            view.setNextEnabled(true);
                            view.showServerError();
                        }
                    }
                });
    }

    public static void onDirectAccessChecked(CallMenuPresenter presenter, boolean directAccess) {
        presenter.isDirectLink = directAccess;
    }

    public static void setEmailEnhancementEnabled(CallMenuPresenter presenter, boolean enabled) {
        presenter.emailEnhancementEnabled = enabled;
    }

    public static void setPstnFallbackEnabled(CallMenuPresenter presenter, boolean enabled) {
        presenter.pstnFallbackEnabled = enabled;
    }

    /** The deflection events of e-mail picks carry the company's e-mail enhancement flag. */
    public static void applyCompany(CallMenuPresenter presenter, CompanySettings company) {
        DeflectionEventReporter.setEmailEnhancementEnabled(presenter.analytics, company.isEmailEnhancementEnabled);
    }

    public static void setFaqShown(CallMenuPresenter presenter, boolean shown) {
        presenter.faqShown = shown;
    }
}
