/*
 * Runs the promotions screen as PromoPresenter's passive view. onAttach injects the request
 * service and builds the presenter, onCreateView binds the views, and onViewCreated starts the
 * status load and the share offer. A redeem tap is checked here and then sent to the presenter,
 * while sharing is handled entirely in this class. The presenter answers through the PromoView
 * callbacks, which toggle progress, fill in the credit and history, or show toasts, and a
 * successful redeem clears the input and reloads the status. The presenter is disposed in
 * onDestroy.
 */
package app.promo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synotec.owner.R;
import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.core.domain.meta.UserPromotionsStatusJsonReponse;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.CurrencyUtils;
import com.synotec.owner.core.utils.ErrorMessagesUtils;
import com.synotec.owner.ui.promotion.share.ApplicationShareSelectorReceiver;

import app.request.CurrentUserManager;

/**
 * The owner's promotions: available credit and its history, redeeming a promo or referral code,
 * and sharing the owner's own referral code. PromoPresenter holds the logic.
 */
public class PromoFragment extends PromoHost implements PromoView {

    /**
     * Built in onAttach, so it exists before any view callback; it lives until onDestroy.
     */
    private PromoPresenter presenter;
    /**
     * Recreated with each view in onCreateView; showPromoStatus writes the history into it.
     */
    private PromoHistoryAdapter adapter;

    /**
     * These fields are bound in onCreateView, and the PromoView callbacks write to them, so no
     * callback may run before the view exists.
     */
    private TextView remainingCredit;
    private View statusProgress;
    private EditText codeInput;
    private Button redeemButton;
    private View redeemProgress;
    private View shareButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // promoRequest must be injected before the presenter is built from it.
        SynoTecOwnerApplication.getAppComponent().injectPromoFragment(this);
        // The fragment passes itself as the view the presenter reports to.
        presenter = new PromoPresenter(promoRequest, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_promotions, container, false);
        remainingCredit = root.findViewById(R.id.remainingCredit);
        statusProgress = root.findViewById(R.id.statusProgress);
        codeInput = root.findViewById(R.id.promoCodeInput);
        redeemButton = root.findViewById(R.id.redeemButton);
        redeemProgress = root.findViewById(R.id.redeemProgress);
        shareButton = root.findViewById(R.id.shareButton);

        // requireContext throws when the fragment is detached; here it is attached, because
        // onCreateView always follows onAttach.
        adapter = new PromoHistoryAdapter(requireContext());
        ListView history = root.findViewById(R.id.promotionsList);
        history.setAdapter(adapter);

        // Redeem is checked in this class before the presenter sees it, and share needs no
        // presenter at all.
        redeemButton.setOnClickListener(view -> onRedeemClicked());
        shareButton.setOnClickListener(view -> sharePromo());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here, after onCreateView has bound every field, because the presenter may call
        // showStatusLoading or showSharePromo at once.
        presenter.loadStatus();
        presenter.offerSharePromo();
    }

    @Override
    public void onDestroy() {
        // Hands the presenter's own cleanup to PromoPresenter.dispose before the fragment itself
        // is torn down.
        presenter.dispose();
        super.onDestroy();
    }

    @Override
    protected String getGaTag() {
        return "Promotions";
    }

    private void onRedeemClicked() {
        // The raw text is sent untrimmed, and trim is used only for the emptiness check, so "  ab
        // " goes out with its spaces while "   " is rejected.
        String code = codeInput.getText().toString();
        // A blank code is not sent.
        if (code.trim().isEmpty()) {
            codeInput.setError(getString(R.string.promo_code_empty));
            return;
        }
        presenter.redeemCode(code);
    }

    private void sharePromo() {
        String refCode;
        try {
            // Without a loaded user there is no referral code to share, so the tap does nothing.
            refCode = CurrentUserManager.getInstance().getCurrentUser().getRefCode();
        } catch (UserLoadingException e) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_promo_text, refCode));
        String title = getString(R.string.share_promo_title);
        Intent chooser;
        // Before API 22 createChooser has no callback form, so on those versions the chosen
        // application cannot be learned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The receiver learns which application the owner shared with.
            Intent chosen = new Intent(requireContext(), ApplicationShareSelectorReceiver.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The chooser writes the chosen component into this intent.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every share reuse one PendingIntent,
            // updating it in place instead of adding a new one each time.
            PendingIntent callback = PendingIntent.getBroadcast(requireContext(), 0, chosen, flags);
            chooser = Intent.createChooser(share, title, callback.getIntentSender());
        } else {
            chooser = Intent.createChooser(share, title);
        }
        startActivity(chooser);
    }

    @Override
    public void showPromoStatus(UserPromotionsStatusJsonReponse data) {
        // A status without extra leaves the previous credit and history on screen, because the
        // history update is skipped too.
        if (data.getExtra() == null) {
            return;
        }
        remainingCredit.setText(getString(R.string.promo_credit_available,
                CurrencyUtils.formatWithoutExtraZeros(data.getExtra().getRemaining())));
        adapter.setPromotions(data.getModel());
    }

    @Override
    public void showStatusLoading() {
        statusProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatusLoading() {
        statusProgress.setVisibility(View.GONE);
    }

    @Override
    public void showRedeemLoading() {
        // Disabling the button while a redeem runs keeps a second tap from sending the code again.
        redeemButton.setEnabled(false);
        redeemProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRedeemLoading() {
        redeemButton.setEnabled(true);
        redeemProgress.setVisibility(View.GONE);
    }

    @Override
    public void showSharePromo() {
        // Nothing in this class hides the button again once the presenter has offered sharing.
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPromoApplied() {
        // Both redeem outcomes take one path and differ only in the toast's text.
        onCodeRedeemed(R.string.promo_code_applied);
    }

    @Override
    public void onValetPromoApplied() {
        onCodeRedeemed(R.string.valet_promo_code_applied);
    }

    /**
     * The new credit shows in the status, so it is loaded again.
     */
    private void onCodeRedeemed(int messageResId) {
        // With the input cleared, a further tap is rejected as blank until a new code is typed.
        codeInput.setText("");
        Toast.makeText(getActivity(), messageResId, Toast.LENGTH_LONG).show();
        presenter.loadStatus();
    }

    @Override
    public void showError(String msg) {
        // The message passes through ErrorMessagesUtils. Errors use a short toast and successes a
        // long one.
        Toast.makeText(getActivity(), ErrorMessagesUtils.getErrorMessage(getActivity(), msg), Toast.LENGTH_SHORT).show();
    }
}
