/*
 * Lists check-in and task-centre tasks, showing each task's name, optional description, icon,
 * completion button and reward count. Replacing taskList, either directly or through updateTasks,
 * triggers notifyDataSetChanged, so every visible row is bound again. For unfinished tasks, the
 * button first sends an analytics event built from taskType, the task and its position, then hands
 * the task to onItemClick. Finished tasks get a greyed button with no click listener.
 */
package app.adapter4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvents
import app.glide2.Glides
import cn.dorvebex.guideline.android.R
import cn.dorvebex.mr.model.GuideTaskV2Bean

class GuideTaskAdapter(
    val taskType: Int,
    taskList: List<GuideTaskV2Bean.DataListBean.TaskBean>,
    private val onItemClick: (GuideTaskV2Bean.DataListBean.TaskBean) -> Unit
) : RecyclerView.Adapter<GuideTaskAdapter.TaskViewHolder>() {

    /**
     * The setter redraws the whole list on every assignment, with no diffing. This also rebinds
     * the position each click listener captured.
     */
    var taskList: List<GuideTaskV2Bean.DataListBean.TaskBean> = taskList
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val titleView: TextView = itemView.findViewById(R.id.tvTaskTitle)
        private val descView: TextView = itemView.findViewById(R.id.tvTaskDec)
        private val operateButton: TextView = itemView.findViewById(R.id.textTaskOperate)
        private val mailiCountView: TextView = itemView.findViewById(R.id.tvMailiCount)

        fun bind(task: GuideTaskV2Bean.DataListBean.TaskBean, position: Int) {
            // 设置标题
            titleView.text = task.name ?: ""

            // 设置描述
            descView.text = task.title ?: ""
            // When title is null or empty the description view is collapsed, so the row does not
            // keep blank space.
            descView.visibility = if (task.title.isNullOrEmpty()) View.GONE else View.VISIBLE

            // 设置图标
            when (task.name) {
                "纠错说明书" -> icon.setImageResource(R.mipmap.ic_certify2)
                "获取VIP" -> icon.setImageResource(R.mipmap.ic_get_vip2)
                "获取下载券" -> icon.setImageResource(R.mipmap.ic_get_coupon2)
                "上传说明书" -> icon.setImageResource(R.mipmap.ic_instruction)
                else -> {
                    if (!task.thumb.isNullOrEmpty()) {
                        Glides.withContext(itemView.context)
                            .load(task.thumb)
                            .placeholder(R.mipmap.ic_task_default2)
                            .into(icon)
                    } else {
                        icon.setImageResource(R.mipmap.ic_task_default2)
                    }
                }
            }

            // 设置操作按钮
            operateButton.text = when (task.isFinish) {
                // Only isFinish == 1 counts as finished. Null or any other value shows the to-do
                // label and style.
                1 -> "已完成"
                else -> "去完成"
            }

            // 设置按钮样式和点击事件
            when (task.isFinish) {
                1 -> {
                    // 已完成状态
                    operateButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_bg_btn_unenabled_dddddd)
                    operateButton.setTextColor(ContextCompat.getColor(itemView.context, android.R.color.white))
                    // Clearing the listener is needed because a recycled holder may still hold the
                    // callback of an unfinished task.
                    operateButton.setOnClickListener(null)
                }
                else -> {
                    // 未完成状态
                    operateButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_bg_ai_btn_36bbcb)
                    operateButton.setTextColor(ContextCompat.getColor(itemView.context, android.R.color.white))
                    operateButton.setOnClickListener {
                        val map: MutableMap<String, Any> = HashMap()
                        // taskType 2 is reported as the advanced-task label. 1 and any other value
                        // are reported as the daily label.
                        map["type"] = when (taskType) {
                            1 -> "日常任务"
                            2 -> "进阶任务"
                            else -> "日常任务"
                        }
                        map["title"] = task.name ?: ""
                        map["detail"] = task.title ?: "" // 任务描述
                        // Position is zero-based, so the first row reports location 1.
                        map["location"] = position+1 // 位置，从1开始
                        AnalyticsEvents.trackEventWithParams("guide_signin_task_tocomplete_click", "G-签到&任务中心页-任务-去完成点击", map)

                        // The analytics event is sent before the callback, so it is recorded even
                        // if onItemClick navigates away.
                        onItemClick(task)
                    }
                }
            }

            // 设置脉力值显示（排除获取下载券和获取VIP任务）
            if (task.name == "获取下载券" || task.name == "获取VIP") {
                mailiCountView.visibility = View.GONE
            } else if (task.maili != null && task.maili!! > 0) {
                mailiCountView.visibility = View.VISIBLE
                mailiCountView.text = "+${task.maili}"
            } else {
                mailiCountView.visibility = View.GONE
            }
        }
    }


    override fun getItemCount(): Int = taskList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_task_center_layout, parent, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        // The bounds check means a position outside the current list binds nothing, leaving the
        // holder as it was.
        if (position >= 0 && position < taskList.size) {
            holder.bind(taskList[position], position)
        }
    }


    /**
     * Assigning taskList goes through its setter, so this also calls notifyDataSetChanged.
     */
    fun updateTasks(newTasks: List<GuideTaskV2Bean.DataListBean.TaskBean>) {
        taskList = newTasks
    }
}
