/*
 * Shows a post's HTML in a WebView whose page can call back into the app through a bridge object.
 * When updateUI receives a post, the fragment stores it and asks the use case for the HTML,
 * showing a loading dialog only if a download starts. On success it registers the bridge with the
 * API key, guest id, session and theme colours, then loads the HTML. Reservation and sign-in calls
 * from the page arrive through the two listener interfaces and move to the main thread before
 * showing dialogs. The bridge needs the guest read in onCreateView.
 */
package it.quanolio.shopping.ui.posts

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.QuanolioAppObject
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.rows.RowItem.Post
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.delegate.ISupportProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.util.NoInternetRetryDialog
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.get
import timber.log.Timber

/**
 * A simple [Fragment] subclass.
 */
class PostWebviewFragment : DetailsContentFragment<Post>(),
    QuanolioAppObject.OnReservationButtonClicked,
    QuanolioAppObject.OnShouldSignIn {

    /**
     * Null until onCreateView inflates the layout; calls through it are skipped while it is null.
     */
    private var webView: WebView? = null

    /**
     * Used as the title of JavaScript confirm dialogs, falling back to the app name when no
     * organization is loaded.
     */
    private var mallName: String? = null
    /**
     * The post last passed to updateUI. Reservation clicks from the page are matched against its
     * id.
     */
    private var currentPost: Post? = null
    /**
     * Read from the local guest store in onCreateView. Its id goes into the bridge object, so it
     * must be set by the time HTML is loaded.
     */
    private var guest: Guest? = null

    private val guestRepository: IGuestRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IGuestRepository>()
    }
    private val getHtml: IGetPostHtmlUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IGetPostHtmlUseCase>()
    }
    private val loadingDialog: ISupportProgressDialogDelegate by lazy { ProgressDialogDelegate(requireContext()) }
    private val organizationRepository: IOrganizationRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IOrganizationRepository>()
    }

    private fun fetchAndDisplayPostContent(post: Post) {
        // The use case calls the lambda only when it goes to the network, so a cache hit shows no
        // loading dialog. Results move to the main thread because the WebView and dialogs are
        // touched there.
        val getHtmlCachedOrFromApi = getHtml.invoke(post) { loadingDialog.show() }.observeOn(
            AndroidSchedulers.mainThread()
        )

        getHtmlCachedOrFromApi.subscribeSafe(
            {
                loadingDialog.dismiss()
                loadWebViewAndRemoveSpinner(it)
            },
            {
                // On failure the loading dialog is dismissed and a NoInternetRetryDialog is
                // created whose listener presses back to leave the screen.
                Timber.e(it)
                loadingDialog.dismiss()
                NoInternetRetryDialog(
                    activity,
                    { _, _ -> activity?.onBackPressed() },
                    null
                )
            }
        )
    }

    /**
     * Each colour int from the gradient array is masked to its low 24 bits, dropping alpha, and
     * written as six hex digits; for example 0xFF336699 becomes #336699.
     */
    private fun getActionGradient(): Array<String> =
        resources.getIntArray(R.array.action_gradient_array).map {
            String.format(
                "#%06X",
                0xFFFFFF and it
            )
        }.toTypedArray()

    /**
     * Same masking and formatting as the gradient, applied to a single colour resource.
     */
    private fun getColorFromId(@ColorRes id: Int): String =
        String.format(
            "#%06X",
            0xFFFFFF and ContextCompat.getColor(requireContext(), id)
        )

    /**
     * Theme colours handed to the page by name; action and state are single strings,
     * action_gradient is an array of them.
     */
    private fun getColors() =
        mapOf(
            Pair("action", getColorFromId(R.color.action)),
            Pair("state", getColorFromId(R.color.state)),
            Pair("action_gradient", getActionGradient())
        )

    private fun loadWebViewAndRemoveSpinner(content: String?) {
        try {
            // The bridge is registered before the HTML loads so page scripts can reach it under
            // the name QuanolioAppObject. A missing API key is passed as an empty string.
            webView?.addJavascriptInterface(
                QuanolioAppObject(
                    AppStrategiesFactory.getInstance().mallGroupStrategy.xApiKey ?: "",
                    guest!!.id,
                    AuthFacade.getSession(),
                    getColors(),
                    this,
                    this
                ),
                "QuanolioAppObject"
            )

            // Empty base and history URLs; the HTML string is given as UTF-8 text.
            webView?.loadDataWithBaseURL(
                "",
                content,
                "text/html",
                "utf-8",
                ""
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mallName = organizationRepository.organization?.name
            ?: resources.getString(R.string.app_name)

        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_info, container, false)

        webView = rootView.findViewById(R.id.fragment_info_webview)
        // JavaScript confirm() calls are answered with a native dialog. OK confirms, while Cancel
        // or dismissing the dialog cancels.
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                context?.let {
                    AlertDialog.Builder(it)
                        .setTitle(mallName)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                        .setNegativeButton(android.R.string.cancel) { _, _ -> result.cancel() }
                        .setOnCancelListener { result.cancel() }
                        .create().show()
                }

                // The confirm dialog is always handled here
                return true
            }
        }
        // Required for the page's scripts and the bridge object to run at all.
        webView?.settings?.javaScriptEnabled = true

        webView?.isHorizontalScrollBarEnabled = true
        // The guest read here supplies the id that loadWebViewAndRemoveSpinner passes to the
        // bridge.
        guest = guestRepository.getLocalGuest()

        return rootView
    }

    override fun onReserveButtonClicked(id: Int) {
        // Called by the page on the WebView's JavaBridge thread; dialogs need the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) return activity?.runOnUiThread { onReserveButtonClicked(id) } ?: Unit
        // A new ReservationsView is built on each click. The process starts only if the id sent by
        // the page equals the current post's id.
        val reservationsView = activity?.let { ReservationsView(it) }

        if (currentPost?.id == id) {
            currentPost?.let {
                reservationsView?.startReservationProcess(it)
            }
        }
    }

    override fun onShouldSignIn() {
        // Like the reservation callback, it re-posts itself to the UI thread when the page calls
        // it from another thread.
        if (Looper.myLooper() != Looper.getMainLooper()) return activity?.runOnUiThread { onShouldSignIn() } ?: Unit
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.redeemNotSingnedinTitle))
            .setMessage(getString(R.string.redeemNotSingnedinMsg))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.redeemGotoRewards) { _, _ ->
                val intent = Intent(context, MainActivity::class.java)
                // CLEAR_TOP brings an existing MainActivity forward and drops activities above it.
                // The extra names the rewards tab to select.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("SELECT_TAB_ONCE", R.id.tab_rewards)
                startActivity(intent)
            }
            .show()
    }

    /**
     * The post is stored before fetching so reservation clicks from the loaded page can be matched
     * against it.
     */
    override fun updateUI(dataObject: Post) {
        currentPost = dataObject
        dataObject?.let {
            fetchAndDisplayPostContent(it)
        }
    }
}
