/*
 * Shows the signed-in user's name, email, phone and points from MyApplication.currentUser, and
 * lets the user replace the profile picture or open an edit dialog. A new picture goes from
 * pickImage through a permission check and the image picker, then to onActivityResult with request
 * code 234, then onPictureSelected and uploadProfilePicture. The upload callback shows either the
 * server's copy or the default drawable. After an edit, onActivityResult and onResume read
 * currentUser back into the text views.
 */
package com.cyvadex.tajsoft.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.activityMain;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.FileUploadResponse;
import com.cyvadex.tajsoft.dialog.LoadingDialog;
import com.cyvadex.tajsoft.dialog.ProfileUpdateDialog;
import com.cyvadex.tajsoft.helper.AdsUrls;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.cyvadex.tajsoft.helper.image.ImagePicker;
import com.cyvadex.tajsoft.helper.image.ImageUtils;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentProfile extends Fragment {

    @BindView(R.id.ivPicture)
    ImageView ivPicture;

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.tvEmail)
    TextView tvEmail;

    @BindView(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;

    @BindView(R.id.pbUploadProfilePic)
    ProgressBar pbUploadProfilePic;

    @BindView(R.id.tvPoints)
    TextView tvPoints;

    LoadingDialog loadingDialog;

    private API api = ApiClient.getApi();

    /**
     * Kept across onCreateView calls, so the layout is inflated once per fragment instance and a
     * recreated view reuses the same tree; it is bound again each time.
     */
    private View rootView = null;

    private String pictureName = "demo.jpg";

    /**
     * Set by editProfile and cleared nowhere in this class, so after the first edit every onResume
     * refreshes the fields and keeps the screen on.
     */
    boolean editing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        DateFormatter.setAdjustResize(getActivity());
        ButterKnife.bind(this, rootView);

        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);

        // Runs after binding because it writes to the bound text views.
        showProfileInfo();


        return rootView;
    }

    private void showProfileInfo() {
        tvName.setText(MyApplication.currentUser.getName());
        tvEmail.setText(MyApplication.currentUser.getEmail());
        tvPhoneNumber.setText(MyApplication.currentUser.getPhone());
        // Appending an empty string turns the points value into a String whatever its type, so
        // setText receives text.
        tvPoints.setText(MyApplication.currentUser.getPoints() + "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.btnChangePhone)
    void changeMobile() {
    }

    /**
     * On grant it calls pickImage again, which now reaches the picker if both permissions are
     * held; on denial a toast lists the permissions that were refused.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            pickImage();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(getActivity(),
                    getString(R.string.please_give_app_permissions) + "\n" + deniedPermissions.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    };

    public void pickImage() {
        // Both camera and storage permissions are needed; missing either sends the request through
        // TedPermission instead of opening the picker.
        if (!DateFormatter.hasPermission(getActivity(), Manifest.permission.CAMERA) ||
                !DateFormatter.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            TedPermission.with(getActivity())
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage(getString(R.string.in_case_you_reject_permissions))
                    .setPermissions(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
        } else {
            ImagePicker.setImageSize(500, 500);

            // Request code 234 ties the picker's result to the first case of onActivityResult.
            this.startActivityForResult(ImagePicker.getPickImageIntent(getActivity(), getString(R.string.pick_image_intent_text)), 234);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 234:
                if (resultCode == Activity.RESULT_OK) {
                    // The assignment inside the argument list stores the picked file's name in
                    // pictureName and passes the same value on.
                    onPictureSelected(ImagePicker.getImageFromResult(getActivity(), data),
                            pictureName = ImagePicker.getImageName(getActivity(), data));
                }
                break;
            case 99:
                break;
            case 100:
                // Unlike onResume, this path also rereads points.
                showProfileInfo();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void onPictureSelected(Bitmap png, String picture) {
        String pictureBase64 = ImageUtils.toBase64(
                png,
                80
        );

        // The picked bitmap is shown at once; the upload callback later replaces it with the
        // server copy or the default drawable.
        ivPicture.setImageBitmap(png);

        uploadProfilePicture(pictureBase64, picture);
    }

    public void uploadProfilePicture(String base64, String filename) {
        final Call<FileUploadResponse> call = api.changeProfilePicture(
                MyApplication.currentUser.getToken(),
                base64, filename);
        // While the upload runs, the picture is hidden behind a progress bar; both callbacks
        // restore it.
        pbUploadProfilePic.setVisibility(View.VISIBLE);
        ivPicture.setVisibility(View.GONE);

        call.enqueue(new Callback<FileUploadResponse>() {
            @Override
            public void onResponse(Call<FileUploadResponse> call, Response<FileUploadResponse> response) {

                pbUploadProfilePic.setVisibility(View.GONE);
                ivPicture.setVisibility(View.VISIBLE);
                FileUploadResponse responseData = response.body();
                if (responseData == null) {
                    // A missing body is handled as a failure, which resets to the default image
                    // without any message.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (responseData.error) {
                    RequestCreator rc = Picasso.get().load(R.drawable
                            .profileimg);
                    rc.placeholder(R.drawable.profileimg);
                    rc.into(ivPicture);

                    Toast.makeText(getActivity(), "" + responseData.message, Toast.LENGTH_SHORT).show();
                } else {
                    // The server's stored name is saved on currentUser first, and the image URL is
                    // then built from that name through AdsUrls.getFileUrl.
                    MyApplication.currentUser.setPicture(responseData.uploadedName);
                    RequestCreator rc = Picasso.get().load(AdsUrls.getFileUrl(MyApplication.currentUser.getPicture()));
                    rc.placeholder(R.drawable.profileimg);
                    rc.into(ivPicture);

                }
            }

            @Override
            public void onFailure(Call<FileUploadResponse> call, Throwable t) {
                pbUploadProfilePic.setVisibility(View.GONE);
                ivPicture.setVisibility(View.VISIBLE);
                RequestCreator rc = Picasso.get().load(R.drawable
                        .profileimg);
                rc.placeholder(R.drawable.profileimg);
                rc.into(ivPicture);
            }
        });
    }

    @OnClick(R.id.ivSettings)
    void openDrawer() {
        ((activityMain) getActivity()).openDrawer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only after an edit has started does resuming refresh name, email and phone and keep the
        // screen on; points stay as they were.
        if (!editing)
            return;

        tvName.setText(MyApplication.currentUser.getName());
        tvEmail.setText(MyApplication.currentUser.getEmail());
        tvPhoneNumber.setText(MyApplication.currentUser.getPhone());

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, so keep-screen-on lasts only while this fragment is resumed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @OnClick(R.id.fabEditProfile)
    void editProfile() {
        editing = true;

        ProfileUpdateDialog dialog = new ProfileUpdateDialog();
        // A saved edit comes back as request code 100 when the dialog closes.
        dialog.setTargetFragment(this, 100);
        dialog.show(getFragmentManager(), getString(R.string.edit_profile));
    }

    @OnClick(R.id.btnChangePicture)
    void onChangePictureClicked() {
        pickImage();
    }
}
