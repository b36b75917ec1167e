/*
 * Keeps a replaceable list of diagnose reports. Each row shows a formatted date, the tester name
 * and the status, and a tap sends the tapped report to the listener given to setListener.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.databinding.RowDiagnoseReportBinding
import app.ixralix.iot.model.diagnose.DiagnosticReportResponse
import app.util.AppUtils
import listener.ItemAction
import listener.ItemActionListener

/**
 * Past diagnose reports of one device: date, tester and status. A tap reports the row with
 * DIAGNOSE_HISTORY_CLICK.
 */
class ItemAdapter(private val context: Context) : RecyclerView.Adapter<ItemAdapter.ReportHolder>() {

    private val reports = ArrayList<DiagnosticReportResponse>()
    private var listener: ItemActionListener? = null

    class ReportHolder(val ui: RowDiagnoseReportBinding) : RecyclerView.ViewHolder(ui.root)

    /**
     * The entries are copied in, so later changes to the caller's list do not reach the adapter
     * until submitList is called again.
     */
    fun submitList(list: List<DiagnosticReportResponse>) {
        reports.clear()
        reports.addAll(list)
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportHolder =
        ReportHolder(RowDiagnoseReportBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ReportHolder, position: Int) {
        val report = reports[position]
        // createdAt is read as a UTC ISO timestamp with milliseconds and shown as day, short
        // month, year and 12-hour time.
        holder.ui.reportDate.text = AppUtils.formatUtcDate(
            report.createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a"
        )
        // A missing tester or status shows as blank text, so a recycled row does not keep old
        // values.
        holder.ui.reportTester.text = report.tester?.name ?: ""
        holder.ui.reportStatus.text = report.status ?: ""
        holder.itemView.setOnClickListener { view ->
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener?.handleCallback(pos, reports[pos], ItemAction.DIAGNOSE_HISTORY_CLICK, view)
            }
        }
    }

    override fun getItemCount() = reports.size
}
