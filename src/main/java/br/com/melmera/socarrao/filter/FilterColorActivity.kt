/*
 * Lets the user pick vehicle colors for the current search filter. On creation it loads the saved
 * filter from App, takes its color id list as the selection and requests the colors from
 * AccessoryWebClient. The callback stores the returned list, and setupRecyclerView marks the
 * selected colors and builds the adapter. Tapping a row toggles its id in the selection; the clear
 * button empties and saves the selection at once, and the OK button saves it and closes the
 * screen. Pull-to-refresh repeats the request, and a failed request shows its message and the
 * empty-list view.
 */
package br.com.melmera.socarrao.filter

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AccessoryWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FilterColorActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	val TAG = javaClass.simpleName
	lateinit var mVehicleSearchFilter: VehicleSearchFilter

	/**
	 * Nullable because the response's colorList is assigned as it comes; setupRecyclerView
	 * replaces null with an empty list.
	 */
	var mColorList: List<Color>? = ArrayList()
	lateinit var mAdapter: RecyclerViewGenericFilterAdapter<Color>
	/**
	 * Ids of the chosen colors; this is the list written back to the filter on clear or OK.
	 */
	var mColorSelectedList: MutableList<Int> = ArrayList()

	lateinit var toolbar: Toolbar
	lateinit var layoutContent: RelativeLayout
	lateinit var swipeRefreshLayout: SwipeRefreshLayout
	lateinit var recyclerViewAccessories: RecyclerView
	lateinit var progressBarHorizontal: ProgressBar
	lateinit var includeEmptyList: View
	lateinit var textViewBtnFilterClear: TextView
	lateinit var textViewBtnFilterOk: TextView

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_filter_color)

		// Without a connection the dialog is shown and setup stops before any view is bound or any
		// request is made.
		if (NetworkUtil.hasInternetConnection(this).not()) {
			NetworkUtil.showDialogNotConected(this, false, true)
			return
		}

		toolbar = findViewById(R.id.toolbar)
		layoutContent = findViewById(R.id.layoutContent)
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
		recyclerViewAccessories = findViewById(R.id.recyclerViewAccessories)
		progressBarHorizontal = findViewById(R.id.progressBarHorizontal)
		includeEmptyList = findViewById(R.id.includeEmptyList)
		textViewBtnFilterClear = findViewById(R.id.textViewBtnFilterClear)
		textViewBtnFilterOk = findViewById(R.id.textViewBtnFilterOk)

		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.title = getString(R.string.title_screen_filter_color)

		textViewBtnFilterClear.setOnClickListener(this)
		textViewBtnFilterOk.setOnClickListener(this)

		mVehicleSearchFilter = App.getCurrentFilter(this)
		// The selection starts from the ids already saved in the current filter, so reopening the
		// screen keeps earlier choices.
		mColorSelectedList = mVehicleSearchFilter.colorList

		setupSwipeRefresh()
		getAccessoriesWS()
	}

	private fun setupSwipeRefresh() {
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent)
		swipeRefreshLayout.setOnRefreshListener(this)
	}

	override fun onRefresh() {
		getAccessoriesWS()
	}

	override fun onClick(v: View?) {

		var showMsg = false

		// Clearing saves the empty selection immediately and stays on screen. Every loaded color
		// is unchecked before the rebuild, because setupRecyclerView only ever sets isChecked to
		// true.
		if (v == textViewBtnFilterClear) {
			showMsg = true
			mColorSelectedList = ArrayList()
			mVehicleSearchFilter.colorList = mColorSelectedList
			App.setCurrentFilter(this@FilterColorActivity, mVehicleSearchFilter)

			for (color in mColorList!!) {
				color.isChecked = false
			}

			setupRecyclerView()

		} else if (v == textViewBtnFilterOk) {
			mVehicleSearchFilter.colorList = mColorSelectedList
			App.setCurrentFilter(this@FilterColorActivity, mVehicleSearchFilter)
			onBackPressed()
		}

		if (showMsg) {
			Util.showShortToastMessage(
				this@FilterColorActivity,
				getString(R.string.filter_msg_cleaned)
			)
		}
	}

	private fun setupRecyclerView() {
		try {
			val linearLayoutManager = LinearLayoutManager(this)
			recyclerViewAccessories.layoutManager = linearLayoutManager
			recyclerViewAccessories.setHasFixedSize(false)

			if (mColorList == null) {
				mColorList = ArrayList()
			}

			// Checks each color whose id is in the selection. For example, selected ids [3, 5]
			// over colors 3, 4 and 5 check 3 and 5 and leave 4 unchanged.
			for (i in mColorSelectedList) {
				for (color in mColorList!!) {
					if (i == color.id) {
						color.isChecked = true
					}
				}
			}

			mAdapter = RecyclerViewGenericFilterAdapter(this, mColorList!!)
			recyclerViewAccessories.adapter = mAdapter
			mAdapter.setOnItemClickListener(object : IMyOnItemClickListener {
				override fun onItemClick(v: View, position: Int) {
					try {
						val color = mAdapter.getItem(position)
						val id = color.id
						// Only ids above zero can be toggled; any other row shows an error toast
						// instead.
						if (id > 0) {
							color.isChecked = !color.isChecked

							if (color.isChecked) {
								mColorSelectedList.add(color.id)
							} else {
								// On a MutableList<Int> this removes the id value, not the element
								// at that index.
								mColorSelectedList.remove(color.id)
							}

							Log.d(TAG, "Selecionados: $mColorSelectedList - ${mColorSelectedList.size}")
							mAdapter.notifyItemChanged(position)
						} else {
							Util.showShortToastMessage(
								this@FilterColorActivity,
								getString(R.string.filter_error_add_option_to_filter)
							)
						}

					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			})

			// The empty view shows when there are no colors. Both branches hide the progress bar
			// and stop the refresh spinner.
			if (mColorList != null && !mColorList!!.isEmpty()) {
				haveResultView()
			} else {
				noResultView()
			}
		} catch (e: Exception) {
			e.printStackTrace()
			FirebaseCrashlytics.getInstance().recordException(e)
		}
	}

	private fun haveResultView() {
		Util.hideKeyboard(this@FilterColorActivity, currentFocus)
		progressBarHorizontal.visibility = View.GONE
		swipeRefreshLayout.isRefreshing = false
		includeEmptyList.visibility = View.GONE
	}

	private fun noResultView() {
		Util.hideKeyboard(this@FilterColorActivity, currentFocus)
		progressBarHorizontal.visibility = View.GONE
		swipeRefreshLayout.isRefreshing = false
		includeEmptyList.visibility = View.VISIBLE
	}

	/**
	 * Returning true with nothing inflated leaves the toolbar without menu items.
	 */
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				onBackPressed()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onBackPressed() {
		finish()
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
	}

	/**
	 * Called by the request's error callback. The list is reset to empty so that setupRecyclerView
	 * shows the empty view.
	 */
	fun showError(msg: String) {
		Util.showShortToastMessage(this, msg)
		mColorList = ArrayList()
		setupRecyclerView()
	}

	private fun getAccessoriesWS() {
		progressBarHorizontal.visibility = View.VISIBLE
		// The progress bar stays visible until setupRecyclerView hides it through haveResultView
		// or noResultView, whichever outcome the request has.
		AccessoryWebClient().getAccessories(this, 1, object : ICallbackRequest<DataResponse> {
			override fun onSuccess(response: DataResponse) {
				mColorList = response.colorList
				setupRecyclerView()
			}

			override fun onError(message: String) { showError(message) }
		})
	}

}
