// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows each layer as an android.app.AlertDialog with the configured buttons: accept all is the
 * positive button, deny all the negative one, more/save the neutral one. The second layer has one
 * toggle for all partners, which save stores. Call on the UI thread; the callback runs there too.
 */
public final class UsercentricsBanner {
    private final Context context;
    private final BannerSettings settings;
    private AlertDialog dialog;

    public UsercentricsBanner(Context context, BannerSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    public void showFirstLayer(Function1<? super UsercentricsConsentUserResponse, Unit> callback) {
        show(true, callback);
    }

    public void showSecondLayer(Function1<? super UsercentricsConsentUserResponse, Unit> callback) {
        show(false, callback);
    }

    /**
     * Closing without a button reports NO_INTERACTION.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void show(boolean firstLayer, Function1<? super UsercentricsConsentUserResponse, Unit> callback) {
        final UsercentricsSDK sdk = Usercentrics.getInstance();
        final List<ButtonType> buttons = buttonTypes(firstLayer);
        final ButtonType[] pressed = {null};
        final boolean[] partnersAccepted = {sdk.isAccepted()};

        // Title and message are fixed English strings, while the SDK's banner takes its texts from
        // the loaded settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Privacy settings");
        if (firstLayer) {
            builder.setMessage("We and our partners use data for personalised ads and analytics.");
        } else {
            builder.setMultiChoiceItems(new CharSequence[] {"Advertising and analytics partners"}, partnersAccepted,
                (d, which, isChecked) -> partnersAccepted[0] = isChecked);
        }
        for (ButtonType type : buttons) {
            DialogInterface.OnClickListener onClick = (d, which) -> pressed[0] = type;
            if (type == ButtonType.ACCEPT_ALL) {
                builder.setPositiveButton("Accept all", onClick);
            } else if (type == ButtonType.DENY_ALL) {
                builder.setNegativeButton("Deny all", onClick);
            } else {
                // An AlertDialog has one neutral slot, so when both MORE and SAVE are configured
                // only the later one is shown, whereas the SDK banner shows every configured
                // button.
                builder.setNeutralButton(type == ButtonType.MORE ? "More" : "Save", onClick);
            }
        }
        GeneralStyleSettings general = settings == null ? null : settings.getGeneralStyleSettings();
        builder.setCancelable(buttons.isEmpty() || general == null || !general.isSystemBackButtonDisabled());
        // A button press dismisses the dialog too, so every way of closing ends here.
        builder.setOnDismissListener(d -> onClosed(sdk, pressed[0], partnersAccepted[0], callback));
        dialog = builder.show();
    }

    private void onClosed(UsercentricsSDK sdk, ButtonType pressed, boolean partnersAccepted,
                          Function1<? super UsercentricsConsentUserResponse, Unit> callback) {
        dialog = null;
        UsercentricsUserInteraction interaction = UsercentricsUserInteraction.NO_INTERACTION;
        if (pressed == ButtonType.MORE) {
            show(false, callback);
            return;
        } else if (pressed == ButtonType.ACCEPT_ALL) {
            sdk.saveDecision(true);
            interaction = UsercentricsUserInteraction.ACCEPT_ALL;
        } else if (pressed == ButtonType.DENY_ALL) {
            sdk.saveDecision(false);
            interaction = UsercentricsUserInteraction.DENY_ALL;
        } else if (pressed == ButtonType.SAVE) {
            sdk.saveDecision(partnersAccepted);
            interaction = UsercentricsUserInteraction.GRANULAR;
        }
        callback.invoke(new UsercentricsConsentUserResponse(sdk.consents(), interaction));
    }

    private List<ButtonType> buttonTypes(boolean firstLayer) {
        ButtonLayout layout = null;
        if (settings != null && firstLayer && settings.getFirstLayerStyleSettings() != null) {
            layout = settings.getFirstLayerStyleSettings().getButtonLayout();
        } else if (settings != null && !firstLayer && settings.getSecondLayerStyleSettings() != null) {
            layout = settings.getSecondLayerStyleSettings().getButtonLayout();
        }
        if (layout == null) {
            return Arrays.asList(ButtonType.ACCEPT_ALL, ButtonType.DENY_ALL);
        }
        List<ButtonType> types = new ArrayList<>();
        for (ButtonSettings button : layout.getButtons()) {
            types.add(button.getType());
        }
        return types;
    }
}
