/*
 * Feeds an ExpandableListView with parent rows, each holding child rows, and lets the shown rows
 * be narrowed by a text query. The constructor copies the given list twice: parentsListTemp keeps
 * the full set, and parentsList is what every getter and view method reads. filterData rebuilds
 * parentsList from parentsListTemp and then calls notifyDataSetChanged so the list redraws from
 * the new contents. Group and child rows alternate between two background colours by whether their
 * position is even or odd.
 */
package ir.elnetor.co.sam.Component.NestedView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ir.elnetor.co.sam.R;

import java.util.ArrayList;

public class NVAdapterView extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The list the adapter shows; filterData clears and refills it, so positions passed to the
     * getters index this filtered list, not the one given to the constructor.
     */
    private ArrayList<NVParentModel> parentsList;
    /**
     * Full unfiltered copy, filled once in the constructor and only read afterwards; filterData
     * restores from it when the query is empty.
     */
    private ArrayList<NVParentModel> parentsListTemp;

    private Boolean expandFlag = false;


    public NVAdapterView(Context context, ArrayList<NVParentModel> parentsList) {
        this.context = context;
        // Each list gets its own ArrayList, so clearing parentsList during filtering leaves the
        // caller's list and parentsListTemp untouched; the model objects inside are shared.
        this.parentsList = new ArrayList<>();
        this.parentsList.addAll(parentsList);
        this.parentsListTemp = new ArrayList<>();
        this.parentsListTemp.addAll(parentsList);
    }

    @Override
    public Object getChild(int parentPosition, int childPosition) {
        return parentsList.get(parentPosition).getChilds().get(childPosition);
    }

    @Override
    public long getChildId(int parentPosition, int childPosition) {
        return childPosition;
    }


    /**
     * Looks up the child through the filtered list, so callers must pass positions as the rows are
     * currently displayed.
     */
    public String getCodeR(int parentPosition, int childPosition) {
        return parentsList.get(parentPosition).getChilds().get(childPosition).getCode();
    }


    /**
     * Returns the live filtered list itself, not a copy, so the next filterData call clears and
     * refills what the caller holds.
     */
    public ArrayList<NVParentModel> getNewParentList() {
        return parentsList;
    }


    @Override
    public View getChildView(int parentPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {

        NVChildModel child = (NVChildModel) getChild(parentPosition, childPosition);

        // Inflates the child layout only when the list offers no recycled row; a recycled row is
        // reused and its text and colour overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nv_child_layout, null);
        }

        String childLable = child.getLable().trim();

        TextView childItem = convertView.findViewById(R.id.childItem);
        childItem.setText(childLable);

        // Odd children (1, 3, ...) get one green shade and even ones (0, 2, ...) the other, so the
        // stripes restart under every parent.
        if (childPosition % 2 == 1) {
            convertView.setBackgroundColor(
                    context.getResources().getColor(R.color.colorRowCinnabarGreen));
        } else {
            convertView.setBackgroundColor(
                    context.getResources().getColor(R.color.colorRowMelonRindGreen));
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int parentPosition) {
        return parentsList.get(parentPosition).getChilds().size();
    }


    @Override
    public Object getGroup(int parentPosition) {
        return parentsList.get(parentPosition);
    }

    @Override
    public int getGroupCount() {
        return parentsList.size();
    }

    @Override
    public long getGroupId(int parentPosition) {
        return parentPosition;
    }


    @Override
    public View getGroupView(int parentPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        NVParentModel parentModel = (NVParentModel) getGroup(parentPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nv_parent_layout, null);
        }

        TextView heading = convertView.findViewById(R.id.heading);
        heading.setText(parentModel.getLabel().trim());

        // Even parents (0, 2, ...) take the copper colour and odd ones the blue; positions come
        // from the filtered list, so stripes follow the rows as shown.
        if (parentPosition % 2 != 1) {
            convertView.setBackgroundColor(
                    context.getResources().getColor(R.color.colorRowOldCopperDark));
        } else {
            convertView.setBackgroundColor(
                    context.getResources().getColor(R.color.colorRowCadetBlueDark));
        }

        if (expandFlag) {
        }

        return convertView;
    }

    @Override
    public void onGroupExpanded(int arg0) {
    }

    @Override
    public long getCombinedChildId(long arg0, long arg1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int arg0) {
    }

    @Override
    public boolean areAllItemsEnabled() {

        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public long getCombinedGroupId(long arg0) {
        return 0;
    }


    /**
     * Case-insensitive substring search on child labels only; a matching parent label alone does
     * not keep a parent. A parent is kept only if at least one child matches, and it is shown as a
     * new NVParentModel holding just those children. E.g. query "Ab" becomes "ab": a parent with
     * children "Cabin" and "Door" shows only "Cabin", and a parent holding only "Door" is dropped.
     * A null or empty query restores every parent.
     */
    public void filterData(String query) {
        // Cleared first so both branches build the result from scratch rather than appending to
        // the previous filter.
        parentsList.clear();
        if (query == null || query.isEmpty()) {
            parentsList.addAll(parentsListTemp);
        } else {
            query = query.toLowerCase();
            for (NVParentModel parentModel : parentsListTemp) {
                Log.e("Enter Searching Size", "" + parentsListTemp.size());
                ArrayList<NVChildModel> childList = parentModel.getChilds();
                ArrayList<NVChildModel> matchingChildren = new ArrayList<>();
                for (NVChildModel child : childList) {
                    if (child.getLable().toLowerCase().contains(query)) {
                        matchingChildren.add(child);
                    }
                }
                if (matchingChildren.size() > 0) {
                    NVParentModel filteredParent = new NVParentModel(parentModel.getLabel(), matchingChildren);
                    parentsList.add(filteredParent);
                }
            }

        }
        Log.e("$Search Size Of Las Ad", String.valueOf(parentsListTemp.size()));
        Log.e("$Search Size Of new Ad", String.valueOf(parentsList.size()));
        // Makes the attached list re-read counts and views now that parentsList has changed.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
