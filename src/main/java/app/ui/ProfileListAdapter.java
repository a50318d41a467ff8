/*
 * Backs a list of an owner's profiles. Each row shows a name and phone and gets edit and remove
 * buttons. The rows come from the list that owner.getProfiles() returned at construction, and
 * profileService is injected in the constructor. Removing a profile asks for confirmation unless
 * the profile belongs to the current user's active request; the delete then runs on the io
 * scheduler, and on success the profile leaves the list and the fragment refreshes.
 * selectedProfile and removeDialog carry state from the click to the async callbacks.
 */
package app.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.R;
import com.synotec.owner.core.components.FontText;
import com.synotec.owner.core.domain.Profile;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.core.utils.AlertUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.data.network.parser.ProfileParser;

import app.request.CurrentUserManager;
import app.request.ProfileRequest;

import app.profile.ProfileListFragment;

import java.util.List;

import javax.inject.Inject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ProfileListAdapter extends BaseAdapter {

    private final String tag = "ProfileListAdapter";

    @Inject
    ProfileRequest profileService;

    private final ProfileListFragment fragment;
    private final LayoutInflater inflater;
    /**
     * The same list object that owner.getProfiles() returned; it may be null, which getCount
     * treats as empty.
     */
    private final List<Profile> profiles;
    private final CarOwner owner;
    /**
     * Set by the latest remove confirmation; both remove callbacks dismiss it.
     */
    private Dialog removeDialog;
    /**
     * The success callback removes whatever profile this holds when it runs.
     */
    private Profile selectedProfile;

    public ProfileListAdapter(ProfileListFragment fragment, CarOwner owner) {
        this.fragment = fragment;
        this.owner = owner;
        // Dereferences the fragment and its activity, so the fragment must already be attached
        // when the adapter is built.
        this.inflater = fragment.getActivity().getLayoutInflater();
        this.profiles = owner.getProfiles();
        SynoTecOwnerApplication.getAppComponent().injectProfileListAdapter(this);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private FontText nameView;
        private FontText phoneView;
        private ImageView removeButton;
        private ImageView editButton;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return profiles != null ? profiles.size() : 0;
    }

    @Override
    public Profile getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a profile is removed.
        return position;
    }

    private static void openProfile(ProfileListFragment fragment, Profile profile, View view) {
        fragment.openProfile(profile);
    }

    private void removeProfile(Profile profile, View view) {
        fragment.showProgressDialog("", fragment.getResources().getString(R.string.remove_profile));
        // The owner id is set on the profile before it is sent for deletion.
        profile.setOwnerId(owner.getId());
        selectedProfile = profile;
        profileService.deleteProfile(profile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemoveSuccess, this::onRemoveFailure);
    }

    private void onRemoveClick(Profile profile, View view) {
        boolean isDefaultProfile = false;
        try {
            // Any exception along this chain, such as a null active request, leaves
            // isDefaultProfile false, and the profile is then treated as removable.
            isDefaultProfile = CurrentUserManager.getInstance().getCurrentUser().getActiveRequest().getProfile().getId().equals(profile.getId());
        } catch (Exception e) {}

        // A profile used by the current active request cannot be removed
        if (isDefaultProfile) {
            AlertUtils.showAlertDialog(fragment.getActivity(),
                    fragment.getResources().getString(R.string.remove_profile_in_use));
        } else {
            // Only the Yes action is supplied, and it starts removeProfile.
            removeDialog = AlertUtils.showYesNoDialog(fragment.getActivity(),
                    fragment.getResources().getString(R.string.remove_profile_question),
                    view1 -> removeProfile(profile, view1));
        }
    }

    /**
     * Failure only logs and closes the dialogs; the list stays unchanged.
     */
    private void onRemoveFailure(Throwable throwable) {
        LogUtils.e(tag, "Error deleting profile", throwable);
        removeDialog.dismiss();
        fragment.dismissProgressDialog();
    }

    private void onRemoveSuccess(ProfileParser parser) {
        LogUtils.d(tag, "Deleting profile success");
        // Removes from both lists. When they are the same object, the second remove finds nothing
        // and returns false.
        owner.getProfiles().remove(selectedProfile);
        profiles.remove(selectedProfile);
        // The rows are refreshed after removal; updateProfilesVisibility then lets the fragment
        // adjust for the shorter list.
        notifyDataSetChanged();
        removeDialog.dismiss();
        fragment.dismissProgressDialog();
        fragment.updateProfilesVisibility();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Profile item = getItem(position);

        ViewHolder holder;
        // New rows are inflated and get a fresh holder, while recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_myinfoaccountsettings_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.textViewName);
            holder.phoneView = convertView.findViewById(R.id.textViewPhone);
            holder.removeButton = convertView.findViewById(R.id.removeButton);
            holder.editButton = convertView.findViewById(R.id.imageViewEdit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.phoneView.setText(item.getPhoneToDisplay());

        // With no fragment the row is read-only: first name only, a different font, and the edit
        // and remove buttons hidden.
        if (fragment != null) {
            holder.nameView.setText(item.getFirstName() + " " + item.getLastName());
            // Listeners are reset on every bind, so a recycled row acts on its current item.
            holder.editButton.setOnClickListener(view -> openProfile(fragment, item, view));
            holder.removeButton.setOnClickListener(viewX -> onRemoveClick(item, viewX));
        } else {
            holder.nameView.setText(item.getFirstName());
            holder.nameView.setFont("fonts/neris_semibold.otf");
            holder.editButton.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.GONE);
        }
        return convertView;
    }
}
