package adapter

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.commissiondevice.Devices
import app.ixralix.iot.model.registration.CountryItem
import app.ui.binding.CountryAdapter
import listener.ItemAction
import listener.ItemActionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppAdaptersTest {

    private val context = RuntimeEnvironment.getApplication()
    private val parent = FrameLayout(context)

    private fun <VH : RecyclerView.ViewHolder> bind(adapter: RecyclerView.Adapter<VH>, position: Int): VH {
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun supportedDevicesAssetKeepsTheRowOrderTheScreenExpects() {
        val json = context.assets.open("supportedDevice.json").bufferedReader().readText()
        val types = Regex("\"type\"\\s*:\\s*\"(\\w+)\"").findAll(json).map { it.groupValues[1] }.toList()
        assertEquals(listOf("car", "motorcycle", "wireless"), types)
    }

    @Test
    fun supportedDeviceTapReportsItsRow() {
        var reported: Pair<Int, ItemAction>? = null
        val adapter = SupportedDeviceAdapter(context)
        adapter.setData(listOf(Devices("car", "Car"), Devices("bike", "Bike")))
        adapter.setListener(object : ItemActionListener {
            override fun onItemAction(position: Int, action: ItemAction) {
                reported = position to action
            }
        })
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        val holder = list.findViewHolderForAdapterPosition(1) as SupportedDeviceAdapter.DeviceHolder
        assertEquals("Bike", holder.ui.deviceName.text.toString())
        holder.itemView.performClick()
        assertEquals(1 to ItemAction.IC_GPS_TRACKER, reported)
    }

    @Test
    fun countryRowShowsIsdCodeAndSelection() {
        val adapter = CountryAdapter(context)
        adapter.setItems(listOf(CountryItem("IN", true, 1, "91", false, "India"), CountryItem("FR", true, 2, "33", false, "France")))
        adapter.setSelectedPosition(1)
        val first = bind(adapter, 0)
        val second = bind(adapter, 1)
        assertEquals("+91", first.ui.countryIsd.text.toString())
        assertFalse(first.ui.countryCheck.isChecked)
        assertTrue(second.ui.countryCheck.isChecked)
        assertEquals(View.VISIBLE, second.ui.countryName.visibility)
    }
}
