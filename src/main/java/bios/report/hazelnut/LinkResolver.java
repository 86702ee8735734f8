package bios.report.hazelnut;

import bios.report.engine.BaseGrid;
import bios.report.engine.ExtGrid;
import bios.report.engine.FExtCell;
import bios.report.core.model.fillin.InputControl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LinkResolver
{
	private static final String overflowMessage;static{char[] chars="".toCharArray();for(int i=0,n=chars.length;n>i;i++){chars[i]=(char)(chars[i]^"\u000fCB8\u0018".charAt(i%5));}overflowMessage=new String(chars).intern();}

	protected void resolveLinks(ExtGrid context,List cells)
	{
		boolean sm=BaseGrid.singleStep;
		for(FExtCell cell:(List<FExtCell>)cells){
			InputControl ctrl=cell.getControl();
			for(int i=0;i<ctrl.getLinkTriggers().size();i++){
				String locator=(String)ctrl.getLinkTriggers().get(i);
				boolean found=false;
				if(context.isSource(locator)){
					context.setCurrent(cell);
					ReferenceFunction ref=new ReferenceFunction(context.getSource(locator));
					ref.calculate();
					FExtCell target=(FExtCell)ref.resolveTarget();
					if(target.getControl()!=null&&target.getControl().supportOptionsLink(true)){
						ctrl.getLinkTriggers().set(i,target);
						if(ctrl.getCtrlLink()!=null){
							int ind=ctrl.getCtrlLink().getOptionTriggers().indexOf(locator);
							if(ind>=0)ctrl.getCtrlLink().getOptionTriggers().set(ind,target);
							ind=ctrl.getCtrlLink().getAssignTriggers().indexOf(locator);
							if(ind>=0)ctrl.getCtrlLink().getAssignTriggers().set(ind,target);
						}
						target.getControl().addLinkCell(cell);
						found=true;
					}
				}
				if(!found){
					ctrl.getLinkTriggers().remove(i);
					if(ctrl.getCtrlLink()!=null){
						int ind=ctrl.getCtrlLink().getOptionTriggers().indexOf(locator);
						if(ind>=0)ctrl.getCtrlLink().getOptionTriggers().remove(ind);
						ind=ctrl.getCtrlLink().getAssignTriggers().indexOf(locator);
						if(ind>=0)ctrl.getCtrlLink().getAssignTriggers().remove(ind);
					}
					i--;
				}
				if(sm)break;
			}
			if(sm)break;
		}
		// Order the cells so that each one comes after the linked cells it depends on
		LinkedList pending=new LinkedList(cells);
		ArrayList ordered=new ArrayList();
		int guard=0;
		while(pending.size()>0){
			if(guard>1000000)throw new RuntimeException(overflowMessage);
			guard++;
			FExtCell current=(FExtCell)pending.removeFirst();
			boolean ready=true;
			for(FExtCell pred:(List<FExtCell>)current.getControl().getLinkTriggers()){
				if(!(pred.getControl().getLinkTriggers().size()<=0)&&!ordered.contains(pred)){
					ready=false;
					break;
				}
				if(sm)break;
			}
			if(ready)ordered.add(current);
			else pending.addLast(current);
			if(sm)break;
		}
		context.linkOrder=ordered;
		for(FExtCell cell:(ArrayList<FExtCell>)ordered){
			context.setCurrent(cell);
			cell.getControl().initForLink();
			ReportControlHelper.applyOptionTriggers(cell.getControl(),
				context.getContext(),null,null);
			if(sm)break;
		}
	}
}
