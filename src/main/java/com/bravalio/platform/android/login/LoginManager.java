/*
 * Builds each login dialog in code. Every show method calls newDialog, which replaces the shared
 * mDialog, then adds its fields and buttons and shows the dialog. Button clicks call XinydLogin
 * with a wrapper from loginResult that closes the dialog on success and passes the user to the
 * caller's listener. Views switch by dismissing the current dialog and opening the next. Sizes and
 * backgrounds are applied only for game id 135; other ids get default widgets.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface.onXinydLoginListener;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * The SDK's login view and account chooser, built in code. Every action goes through XinydLogin.
 * A login that succeeds closes the view and hands the user to the listener; a failure leaves the
 * view open for another try, with its message shown; cancel (or back) closes it with onCanceled.
 */
public class LoginManager {

    /**
     * Parallel to TP_NAMES: index i of one pairs with index i of the other, so both must keep the
     * same length and order.
     */
    private static final String[] TP_TYPES = {Xinyd.TpTypes.FACEBOOK, Xinyd.TpTypes.GOOGLE, Xinyd.TpTypes.LINE, Xinyd.TpTypes.VK, Xinyd.TpTypes.TWITTER};
    private static final String[] TP_NAMES = {"Facebook", "Google", "LINE", "VK", "Twitter"};

    private Activity mActivity;
    /**
     * The dialog currently built or shown. Each newDialog overwrites it, and dismiss and the
     * cancel button act on it.
     */
    private Dialog mDialog;

    public LoginManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param anonymousOnly true shows only the guest and third-party logins, without the account
     *                      form, sign-up and password reset
     */
    public void showLoginView(final onXinydLoginListener listener, final boolean anonymousOnly) {
        Constant.mOnXinydLoginListener = listener;
        // Views must be created on the UI thread, and this method may be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // newDialog also sets mDialog, which is shown at the end of this block.
                LinearLayout content = newDialog(listener);
                if (!anonymousOnly) {
                    final EditText account = addEditText(content, "login_account_hint", false);
                    final EditText password = addEditText(content, "login_password_hint", true);
                    addButton(content, XinydUtils.getMessage("login_btn"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XinydLogin.emailLogin(text(account), text(password), loginResult(listener, false));
                        }
                    });
                    addButton(content, XinydUtils.getMessage("login_register_btn"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // a guest who signs up keeps the guest's account, which gets the login name and password
                            if ("anonymous".equals(Constant.currentUser.getUserTpType())) {
                                XinydLogin.updateAccount(text(account), text(password), loginResult(listener, false));
                            } else {
                                XinydLogin.registerAccount(text(account), text(password), loginResult(listener, false));
                            }
                        }
                    });
                    addButton(content, XinydUtils.getMessage("login_forget_pw"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dismiss captures the current dialog before showResetView replaces
                            // mDialog, so only the login dialog closes. The call runs from a
                            // click, so it is already on the UI thread that showResetView needs.
                            dismiss();
                            showResetView(listener);
                        }
                    });
                }
                addButton(content, XinydUtils.getMessage("login_guest_btn"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XinydLogin.anonyLogin(loginResult(listener, false));
                    }
                });
                LinearLayout tpRow = addRow(content);
                for (int i = 0; i < TP_TYPES.length; i++) {
                    // Copied into a final local so each button's listener keeps its own type.
                    final String tpType = TP_TYPES[i];
                    addButton(tpRow, TP_NAMES[i], new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Third-party failures are toasted here, since showFailure is true.
                            XinydLogin.tpLogin(tpType, loginResult(listener, true));
                        }
                    });
                }
                // The switch-account button appears only when at least one account is saved on the
                // device.
                if (UserDBManager.getAllUser(mActivity).size() != 0) {
                    addButton(content, XinydUtils.getMessage("login_switch_account"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            showChooseAccountView(listener);
                        }
                    });
                }
                addCancelButton(content);
                mDialog.show();
            }
        });
    }

    /**
     * The accounts kept on this device, newest login first: picking one logs it in again, delete
     * removes it from the device; the login button opens the login view for another account.
     */
    public void showChooseAccountView(final onXinydLoginListener listener) {
        Constant.mOnXinydLoginListener = listener;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LinearLayout content = newDialog(listener);
                // One row per saved account, each with a login button and a delete button.
                for (final XinydUser user : UserDBManager.getAllUser(mActivity)) {
                    final LinearLayout row = addRow(content);
                    // The label is the nickname and the login type, e.g. "Ann (facebook)".
                    addButton(row, nickname(user) + " (" + user.getUserTpType() + ")", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XinydLogin.savedAccountLogin(user, loginResult(listener, false));
                        }
                    });
                    addButton(row, XinydUtils.getMessage("login_delete_account"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The account is removed from the database and its row from the dialog
                            // at once; the dialog stays open. Once the last row is gone, the login
                            // and cancel buttons remain.
                            UserDBManager.deleteUser(mActivity, user.getUserID());
                            content.removeView(row);
                        }
                    });
                }
                addButton(content, XinydUtils.getMessage("login_btn"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // showLoginView posts its work to the UI thread after dismiss posts the
                        // close, so the old dialog closes before the new one appears.
                        showLoginView(listener, false);
                    }
                });
                addCancelButton(content);
                mDialog.show();
            }
        });
    }

    /**
     * Password reset: the account is the login name or the bound email. Without the right code
     * the server sends a new one to the account's email and answers with its message.
     */
    private void showResetView(final onXinydLoginListener listener) {
        // Unlike the public show methods, this builds the dialog directly, so it must be called on
        // the UI thread. The only callers are click handlers, which already run there.
        LinearLayout content = newDialog(listener);
        final EditText account = addEditText(content, "login_account_hint", false);
        final EditText code = addEditText(content, "login_verify_code_hint", false);
        final EditText password = addEditText(content, "login_password_hint", true);
        addButton(content, XinydUtils.getMessage("login_reset_pw"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = text(account);
                XinydLogin.forgetPasswordAndResetPassword(name.contains("@"), name, text(code), text(password), loginResult(listener, true));
            }
        });
        // Here cancel returns to the login view instead of calling mDialog.cancel, so onCanceled
        // is not reported.
        addButton(content, XinydUtils.getMessage("cut_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                showLoginView(listener, false);
            }
        });
        mDialog.show();
    }

    /**
     * @param showFailure whether this view shows the failure's message; the account calls of
     *                    XinydLogin show the server's messages themselves, but not unknown_error
     */
    private onXinydLoginListener loginResult(final onXinydLoginListener listener, final boolean showFailure) {
        // Wraps the caller's listener so the dialog reacts to the result before the caller hears
        // of it.
        return new onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                // Only success closes the dialog; a failure keeps it open with its fields filled
                // in for another try.
                dismiss();
                if (listener != null) {
                    listener.onSuccessed(user);
                }
            }

            @Override
            public void onFailed(String msg) {
                // With showFailure false, only the unknown_error text is toasted here. This avoids
                // showing the server's message twice when XinydLogin has already shown it.
                if (showFailure || XinydUtils.getMessage("unknown_error").equals(msg)) {
                    XinydToastUtil.showMessage(mActivity, msg);
                }
            }

            @Override
            public void onCanceled() {
            }
        };
    }

    private void dismiss() {
        // Captured now, so a dialog created after this call, such as the next view, is not the one
        // dismissed.
        final Dialog dialog = mDialog;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already closed, for example by back, is left alone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private static String text(EditText editText) {
        // Surrounding spaces are dropped, so " ann " is sent as "ann".
        return editText.getText().toString().trim();
    }

    private static String nickname(XinydUser user) {
        try {
            // Tp data {"nickname":"Ann"} gives "Ann". Data without a nickname gives the user id,
            // and unreadable data reaches the catch and also gives the user id.
            return new JSONObject(user.getUserTpData()).optString("nickname", user.getUserID());
        } catch (Exception e) {
            return user.getUserID();
        }
    }

    /** A new dialog whose cancel (button or back) ends the login with onCanceled; returns its column. */
    private LinearLayout newDialog(final onXinydLoginListener listener) {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android calls this on back or on cancel(), but not on dismiss(). Switching views with
        // dismiss therefore never reports a cancel.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
        // The column sits in a ScrollView so that a long account list or a small screen can still
        // reach every button.
        ScrollView scrollView = new ScrollView(mActivity);
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        mDialog.setContentView(scrollView);
        switch (Constant.gameID) {
            case 135:
            {//region Mansion
                int padding = XinydUtils.getPXWidth(mActivity, 40);
                content.setPadding(padding, padding, padding, padding);
                scrollView.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "login_view_background"));
                // The window width is set after setContentView; the height wraps the content.
                mDialog.getWindow().setLayout(XinydUtils.getPXWidth(mActivity, 960), ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            }//endregion
        }
        return content;
    }

    private void addCancelButton(LinearLayout content) {
        addButton(content, XinydUtils.getMessage("cut_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() triggers the listener set in newDialog, which reports onCanceled, and
                // then closes the dialog.
                mDialog.cancel();
            }
        });
    }

    private LinearLayout addRow(LinearLayout content) {
        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private EditText addEditText(LinearLayout content, String hintKey, boolean isPassword) {
        EditText editText = new EditText(mActivity);
        editText.setHint(XinydUtils.getMessage(hintKey));
        editText.setSingleLine(true);
        // Account fields use the email keyboard; password fields hide what is typed.
        editText.setInputType(isPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        switch (Constant.gameID) {
            case 135:
            {//region Mansion
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 110));
                params.setMargins(0, 0, 0, XinydUtils.getPXWidth(mActivity, 20));
                editText.setLayoutParams(params);
                editText.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "login_input_background"));
                editText.setPadding(XinydUtils.getPXWidth(mActivity, 24), 0, XinydUtils.getPXWidth(mActivity, 24), 0);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                editText.setTextColor(Color.rgb(33, 33, 33));
                editText.setHintTextColor(Color.rgb(130, 130, 130));
                break;
            }//endregion
        }
        content.addView(editText);
        return editText;
    }

    private Button addButton(LinearLayout parent, String label, View.OnClickListener onClickListener) {
        Button button = new Button(mActivity);
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(onClickListener);
        boolean inRow = parent.getOrientation() == LinearLayout.HORIZONTAL;
        switch (Constant.gameID) {
            case 135:
            {//region Mansion
                // In a row the width is 0 with weight 1, so the buttons share the row equally. For
                // example, the five third-party buttons each take a fifth of it. In the column a
                // button fills the width.
                LinearLayout.LayoutParams params = inRow
                        ? new LinearLayout.LayoutParams(0, XinydUtils.getPXWidth(mActivity, 110), 1)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 110));
                int margin = XinydUtils.getPXWidth(mActivity, 10);
                // Side margins are added only between buttons in a row; in the column there is
                // only vertical spacing.
                params.setMargins(inRow ? margin : 0, margin, inRow ? margin : 0, margin);
                button.setLayoutParams(params);
                button.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "login_button_background"));
                // Row buttons use 12 sp text so the narrower buttons fit their labels.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, inRow ? 12 : 16));
                button.setTextColor(Color.WHITE);
                button.setPadding(0, 0, 0, 0);
                break;
            }//endregion
        }
        parent.addView(button);
        return button;
    }
}
