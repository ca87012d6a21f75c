/*
 * Implements six flow-transform bodies in one resumable class, with classId choosing the body that
 * invoke and invokeSuspend run. invoke never runs the current instance: it builds a copy bound to
 * the given completion, stores the collector and incoming value, and starts it at label 0. Bodies
 * 0 to 3 build a flow from the value and hand it with the collector to T_2.k. Bodies 4 and 5
 * compute one value, by calling a stored function or running a BrowseStateTransform, and pass it
 * to the collector's c. label tracks the resume step, and the collector stays in a field across
 * suspension.
 */
package app.history.ui

import S3.F_2
import browse.BrowseStateTransform
import com.player.janky.data.db.JankyDatabase_Impl
import dao.CategoryDaoCallable
import dao.ItemDaoCallable
import details.CombineTransform
import details.DetailsUiState
import details.DetailsViewModel
import model.VodType
import app.channels.f0_2
import state.StateHolder
import u4.T_2
import vod.SyncInitialState
import vod.VodInitialState
import vod.VodStateCombiner
import vod.VodUiState
import app.vod.playlist.VodViewModel

// One suspend lambda class serving several flow transforms; classId selects the body.
class VodSyncContinuation(
    completion: W3.c_2,
    val receiver: Any,
    val classId: Int
) : Y3.i_2(3, completion), g4.f_2 {
    /**
     * Resume point: 0 starts a body, 1 resumes after the first suspension, and 2 (reached only in
     * bodies 4 and 5) resumes after the collector call; any other value throws.
     */
    var label = 0
    /**
     * Holds the collector between invoke and the end of the body; bodies 4 and 5 null it just
     * before their final call.
     */
    var collector: u4.h? = null
    /**
     * The incoming value: a query string for body 0, a possibly null id for 1, an S3.q_2 selection
     * for 3, the function argument for 4 and an array of five values for 5; body 2 ignores it.
     */
    var value: Any? = null

    /**
     * Wraps a two-argument function as body 4, keeping the function as the receiver.
     */
    constructor(function: g4.e_2, completion: W3.c_2) : this(completion, function, 4)

    /**
     * Each branch casts the receiver and p1 to the types its body needs, so a wrong type throws
     * ClassCastException here rather than inside the body.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (classId) {
            0 -> {
                val copy = VodSyncContinuation(p3 as W3.c_2, receiver as SearchViewModel, 0)
                copy.collector = p1 as u4.h
                copy.value = p2
                copy.invokeSuspend(F_2.a)
            }
            1 -> {
                val copy = VodSyncContinuation(p3 as W3.c_2, receiver as DetailsViewModel, 1)
                copy.collector = p1 as u4.h
                copy.value = p2
                copy.invokeSuspend(F_2.a)
            }
            2 -> {
                val copy = VodSyncContinuation(p3 as W3.c_2, receiver as StateHolder, 2)
                copy.collector = p1 as u4.h
                copy.value = p2
                copy.invokeSuspend(F_2.a)
            }
            3 -> {
                val copy = VodSyncContinuation(p3 as W3.c_2, receiver as VodViewModel, 3)
                copy.collector = p1 as u4.h
                copy.value = p2
                copy.invokeSuspend(F_2.a)
            }
            4 -> {
                // Goes through the secondary constructor so classId is fixed at 4.
                val copy = VodSyncContinuation(receiver as g4.e_2, p3 as W3.c_2)
                copy.collector = p1 as u4.h
                copy.value = p2
                copy.invokeSuspend(F_2.a)
            }
            else -> {
                // Any classId other than 0 to 4 lands here and is rebuilt with classId 5, so it
                // runs the last body; the value must already be an array.
                val copy = VodSyncContinuation(p3 as W3.c_2, receiver as BrowseStateTransform, 5)
                copy.collector = p1 as u4.h
                copy.value = p2 as Array<Any?>
                copy.invokeSuspend(F_2.a)
            }
        }
    }

    override fun invokeSuspend(`$result`: Any?): Any? {
        val target = receiver
        // Defaults to F_2.a so a body whose T_2.k call returns without the suspension marker
        // reports completion.
        var outcome: Any? = F_2.a
        when (classId) {
            0 -> {
                val suspended = X3.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        u2.a_2.R(`$result`)
                        val flowCollector = collector
                        val query = value as String
                        val flow: f0_2
                        // A query for which o4.k_2.C0 holds skips the search and gets
                        // SearchUiState(query, 14) directly; any other query goes to a
                        // VodRefreshContinuation, which runs the search.
                        if (o4.k_2.C0(query)) {
                            val state = SearchUiState(query, 14)
                            flow = f0_2(1, state)
                        } else {
                            val refresh = VodRefreshContinuation(target as SearchViewModel, query, null)
                            flow = f0_2(refresh)
                        }

                        // label is set before the call so a resume after suspension goes to step 1
                        // and returns F_2.a.
                        label = 1
                        if (T_2.k(flowCollector, flow, this) === suspended) {
                            outcome = suspended
                        }

                        return outcome
                    }
                    1 -> {
                        u2.a_2.R(`$result`)
                        return F_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            1 -> {
                val suspended = X3.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        u2.a_2.R(`$result`)
                        val flowCollector = collector
                        val id = value as String?
                        val flow: u4.g_2
                        // Only a non-null id that fails o4.k_2.C0 loads data: details and entries
                        // for that id are joined by s3.d_2 with a CombineTransform; a null id, or
                        // one where C0 holds, gets DetailsUiState(null, null, 7).
                        if (id != null && !o4.k_2.C0(id)) {
                            val viewModel = target as DetailsViewModel
                            val details = viewModel.repository.observeDetails(id)
                            val entries = viewModel.repository.observeEntries(id)
                            val transform = CombineTransform(3, null, 0)
                            flow = s3.d_2(details, entries, transform)
                        } else {
                            val state = DetailsUiState(null, null, 7)
                            flow = f0_2(1, state)
                        }

                        label = 1
                        if (T_2.k(flowCollector, flow, this) === suspended) {
                            outcome = suspended
                        }

                        return outcome
                    }
                    1 -> {
                        u2.a_2.R(`$result`)
                        return F_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            2 -> {
                val suspended = X3.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        u2.a_2.R(`$result`)
                        val flowCollector = collector
                        val holder = target as StateHolder
                        label = 1
                        // Forwards the holder's state to T_2.k with the collector, without reading
                        // value.
                        if (T_2.k(flowCollector, holder.state, this) === suspended) {
                            outcome = suspended
                        }

                        return outcome
                    }
                    1 -> {
                        u2.a_2.R(`$result`)
                        return F_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            3 -> {
                val suspended = X3.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        u2.a_2.R(`$result`)
                        val flowCollector = collector
                        // The selection's d, e and f carry profile name, type and category id; a
                        // null profile name yields VodUiState(null, null, 31) and runs no database
                        // query.
                        val selection = value as S3.q_2
                        val profileName = selection.d as String?
                        val type = selection.e as VodType
                        val categoryId = selection.f as String?
                        val flow: u4.g_2
                        if (profileName == null) {
                            val state = VodUiState(null, null, 31)
                            flow = f0_2(1, state)
                        } else {
                            val viewModel = target as VodViewModel
                            val categoryDao = viewModel.repository.categoryDao
                            // The first argument to d2.w_2.c equals the number of ? placeholders,
                            // and binds count from 1, so profileName fills 1 and type.name fills
                            // 2.
                            val categoryQuery = d2.w_2.c(
                                2,
                                "SELECT * FROM vod_categories WHERE profileName = ? AND type = ? ORDER BY sortOrder, name"
                            )
                            categoryQuery.f(1, profileName)
                            categoryQuery.f(2, type.name)
                            // Names the table the query reads; the list goes with the query and
                            // callable to E2.f_2.p.
                            val categoryTables = arrayOf("vod_categories")
                            val categoryCallable = CategoryDaoCallable(categoryDao, categoryQuery, 8)
                            val categoryRows = E2.f_2.p(categoryDao.db as JankyDatabase_Impl, false, categoryTables, categoryCallable)
                            val categories = E2.r_2(categoryRows, 6)
                            val repository = viewModel.repository
                            val items: E2.r_2
                            // A category id that is non-null and fails o4.k_2.C0 adds a third
                            // bound filter; otherwise every item for the profile and type is
                            // queried, still ordered by name.
                            if (categoryId != null && !o4.k_2.C0(categoryId)) {
                                val itemDao = repository.itemDao
                                val itemQuery = d2.w_2.c(
                                    3,
                                    "SELECT * FROM vod_items WHERE profileName = ? AND type = ? AND categoryId = ? ORDER BY name"
                                )
                                itemQuery.f(1, profileName)
                                itemQuery.f(2, type.name)
                                itemQuery.f(3, categoryId)
                                val itemTables = arrayOf("vod_items")
                                val itemCallable = ItemDaoCallable(itemDao, itemQuery, 3)
                                val itemRows = E2.f_2.p(itemDao.db as JankyDatabase_Impl, false, itemTables, itemCallable)
                                items = E2.r_2(itemRows, 7)
                            } else {
                                val itemDao = repository.itemDao
                                val itemQuery = d2.w_2.c(
                                    2,
                                    "SELECT * FROM vod_items WHERE profileName = ? AND type = ? ORDER BY name"
                                )
                                itemQuery.f(1, profileName)
                                itemQuery.f(2, type.name)
                                val itemTables = arrayOf("vod_items")
                                val itemCallable = ItemDaoCallable(itemDao, itemQuery, 2)
                                val itemRows = E2.f_2.p(itemDao.db as JankyDatabase_Impl, false, itemTables, itemCallable)
                                items = E2.r_2(itemRows, 5)
                            }

                            val scheduler = viewModel.syncScheduler
                            // Work names embed the profile, and the periodic one also the type
                            // name, so profile main gives refresh_all_once_main and a periodic
                            // name starting refresh_vod_periodic_main_.
                            val onceWorkName = "refresh_all_once_$profileName"
                            val workManager = scheduler.workManager
                            val onceWork = workManager.X(onceWorkName)
                            val periodicWork = workManager.X("refresh_vod_periodic_${profileName}_${type.name}")
                            // The two work lookups are joined by s3.d_2, then given
                            // SyncInitialState(2, null) through u4.t_2 to form the sync part.
                            val syncTransform = CombineTransform(3, null, 1)
                            val syncing = s3.d_2(onceWork, periodicWork, syncTransform)
                            val syncStart = SyncInitialState(2, null)
                            val syncState = u4.t_2(syncStart, syncing)
                            val combiner = VodStateCombiner(profileName, type, categoryId, null)
                            // This order, categories then items then sync state, is the order the
                            // three flows reach VodStateCombiner through s3.g_2; the result is
                            // then given VodInitialState through u4.t_2.
                            val flows = arrayOf<u4.g_2>(categories, items, syncState)
                            val combined = s3.g_2(flows, combiner)
                            val initialState = VodInitialState(profileName, type, null)
                            flow = u4.t_2(initialState, combined)
                        }

                        label = 1
                        if (T_2.k(flowCollector, flow, this) === suspended) {
                            outcome = suspended
                        }

                        return outcome
                    }
                    1 -> {
                        u2.a_2.R(`$result`)
                        return F_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            4 -> {
                val suspended = X3.a_2.COROUTINE_SUSPENDED
                val flowCollector: u4.h?
                val emitted: Any?
                when (label) {
                    0 -> {
                        u2.a_2.R(`$result`)
                        // The collector is written back to its field so it survives if the
                        // function call suspends; on resume, step 1 reads it and takes the
                        // function's result from the resume value.
                        flowCollector = collector
                        val argument = value
                        collector = flowCollector
                        label = 1
                        // A call that does not suspend falls through with its return value
                        // straight to the collector step.
                        emitted = (target as g4.e_2).invoke(argument, this)
                        if (emitted === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        flowCollector = collector
                        u2.a_2.R(`$result`)
                        emitted = `$result`
                    }
                    2 -> {
                        u2.a_2.R(`$result`)
                        return F_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }

                // Clearing the field drops the reference before the last call, and label 2 makes a
                // resume after that call just return F_2.a.
                collector = null
                label = 2
                // flowCollector is non-null here because invoke sets collector from a non-null
                // cast before starting any body.
                return if (flowCollector!!.c(emitted, this) === suspended) suspended else F_2.a
            }
            else -> {
                val suspended = X3.a_2.COROUTINE_SUSPENDED
                val flowCollector: u4.h?
                val emitted: Any?
                when (label) {
                    0 -> {
                        u2.a_2.R(`$result`)
                        flowCollector = collector
                        // The array needs at least five elements, read at indexes 0 to 4; a
                        // shorter array throws ArrayIndexOutOfBoundsException, and a wrong element
                        // type throws ClassCastException at the casts below.
                        val arguments = value as Array<Any?>
                        val first = arguments[0]
                        val second = arguments[1]
                        val third = arguments[2]
                        val fourth = arguments[3]
                        val fifth = arguments[4]
                        collector = flowCollector
                        label = 1
                        val transform = target as BrowseStateTransform
                        val firstList = first as List<*>
                        val secondList = second as List<*>
                        val firstText = third as String
                        val secondText = fourth as String
                        val thirdList = fifth as List<*>
                        // Runs the combine transform body directly with the five combined values.
                        val copy = BrowseStateTransform(transform.viewModel, this)
                        copy.firstList = firstList
                        copy.secondList = secondList
                        copy.firstText = firstText
                        copy.secondText = secondText
                        copy.thirdList = thirdList
                        // If the transform returns the suspension marker, this body returns it
                        // too; step 1 then expects the transform's result as the resume value.
                        emitted = copy.invokeSuspend(F_2.a)
                        if (emitted === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        flowCollector = collector
                        u2.a_2.R(`$result`)
                        emitted = `$result`
                    }
                    2 -> {
                        u2.a_2.R(`$result`)
                        return F_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }

                // Same finish as body 4: drop the collector, set label 2, and pass the value to
                // the collector's c.
                collector = null
                label = 2
                return if (flowCollector!!.c(emitted, this) === suspended) suspended else F_2.a
            }
        }
    }
}
