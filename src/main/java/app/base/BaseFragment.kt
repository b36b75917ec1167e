/*
 * A fragment base that builds its view through the subclass's createBinding and passes loading and
 * navigation calls to the hosting BaseActivity.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment : Fragment() {

    /**
     * Reading binding before onCreateView throws, because the lateinit is unset until then.
     */
    lateinit var binding: ViewBinding
        private set

    val baseActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = createBinding(inflater, container)
        return binding.root
    }

    fun dismissLoadingDialog() = baseActivity.dismissLoadingDialog()

    fun navigateTo(cls: Class<*>) = baseActivity.navigateTo(cls)

    /**
     * The activity method takes the bundle first, so the arguments are swapped here.
     */
    fun navigateWithBundle(cls: Class<*>, bundle: Bundle) = baseActivity.navigateWithBundle(bundle, cls)
}
