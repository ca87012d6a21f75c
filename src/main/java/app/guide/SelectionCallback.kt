package app.guide

import app.browse.BrowseViewModel
import app.browse.HoveredProgram
import app.stream.Category
import app.stream.Channel
import app.stream.EpgProgram
import kotlinx.coroutines.flow.update

/**
 * Bridges adapter callbacks into the [BrowseViewModel]. Kind 0 takes a program and its channel and
 * publishes them as the hovered program; any other kind takes a service name and a category and
 * forwards the category selection.
 */
class SelectionCallback(
    val vm: BrowseViewModel,
    val kind: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) {
        when (kind) {
            0 -> {
                // A null program leaves the published value as it was rather than clearing it.
                val program = p1 as EpgProgram?
                val channel = p2 as Channel
                if (program != null) {
                    vm.errorFlow.update {
                        HoveredProgram(
                            program,
                            channel,
                        )
                    }
                }
            }
            else -> {
                // Both casts throw if an argument is null or of another type than the kind
                // expects.
                val serviceName = p1 as String
                val category = p2 as Category
                vm.onCategorySelected(serviceName, category.id)
            }
        }
    }
}
