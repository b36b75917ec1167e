/*
 * Presents a fixed list of relation labels and returns the one tapped to the caller. The label
 * goes back as the "ContactInfo" extra with RESULT_OK, and then the screen closes. The back button
 * closes it without setting a result, so the caller receives the default canceled result.
 */
package app.ixralix.iot.ui.trackersetting

import android.content.Intent
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.base.BaseActivity
import contactpicker.RelationAdapter
import app.ixralix.iot.databinding.ActivityRelationBinding
import listener.ItemAction
import listener.ItemActionListener

class RelationActivity : BaseActivity(), ItemActionListener {

    private lateinit var binding: ActivityRelationBinding

    override fun createBinding(): ViewBinding {
        return ActivityRelationBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding() as ActivityRelationBinding
    }

    /**
     * This runs on every start, so each return to this screen builds a new adapter and reattaches
     * the listeners.
     */
    override fun onStart() {
        super.onStart()
        populateRelations()
        setupClickListeners()
    }

    private fun populateRelations() {
        val relations = arrayListOf(
            "Self",
            "Father",
            "Mother",
            "Spouse",
            "Brother",
            "Sister",
            "Son",
            "Daughter",
            "Uncle",
            "Aunt",
            "Friend",
            "Owner",
            "Driver",
            "Guardian",
            "Others"
        )
        setupRecyclerView(relations)
    }

    private fun setupRecyclerView(relations: List<String>) {
        val adapter = RelationAdapter(this)
        with(binding.recyclerView) {
            setHasFixedSize(true)

            setAdapter(adapter)
        }
        adapter.setItems(relations)
        // The activity registers itself as the listener, so taps arrive in onItemAction below.
        adapter.setListener(this)
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener { finish() }
    }

    override fun onItemAction(data: Any, type: ItemAction) {
        when (type) {
            ItemAction.RELATION_CLICK -> {
                val returnIntent = Intent()
                // data is cast to String, so any other payload for this action type would throw
                // ClassCastException.
                returnIntent.putExtra("ContactInfo", data as String)
                setResult(RESULT_OK, returnIntent)
                finish()
            }

            else -> {}
        }
    }
}
