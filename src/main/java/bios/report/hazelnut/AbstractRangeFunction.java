package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractRangeFunction extends Function {


    // When set, the loops below stop after their first element.
    public static boolean interrupted=false;
    protected BaseTable reference;

    @Override
    public Object calculate() {
        try {
            if (source instanceof BaseTable) {
                reference=(BaseTable)source;
                return evaluateReference();
            } else {
                validateReference();
                source.prepare();
                return evaluateValues();
            }
        } catch(EvalException e) {
            throw e;
        }
    }

    abstract Object evaluateValues();

    abstract Object evaluateReference();

    protected void validateReference() {
        Cell e;
        try { e=source.getCell();
            try { if(!"".equals(e.getQualifier())) {
                try { if(!"".equals(e.getQualifier())) {
                    throw new EvalException(errorMessage);
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
        } catch(EvalException ex) {
            throw ex;
        }
    }

    private static final String errorMessage;

    protected void refreshCells(List list) {
        boolean stop;
        stop=interrupted;

        if(list!=null) {
            for(int i=0;i<list.size();i++) {
                ((Cell)list.get(i)).refresh();
                if(stop) {
                    break;
                }
            }
        }
    }

    protected List filterByRange(List list,int range[]) {
        boolean stop;
        stop=interrupted;

        List newList=new ArrayList();
        for(int i=0;i<list.size();i++) {
            Cell cell=(Cell)list.get(i);
            try { if(cell.getRowIndex()>=range[0]) {
                try { if(cell.getRowIndex()<=range[1]) {
                    try { if(cell.getColIndex()>=range[2]) {
                        try { if(cell.getColIndex()<=range[3]) {
                            newList.add(cell);
                        }
                        } catch(EvalException ex) {
                            throw ex;
                        }
                    }
                    } catch(EvalException ex) {
                        throw ex;
                    }
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return newList;
    }

    protected Object sumValues(List list) {
        boolean stop;
        stop=interrupted;

        double total=0;

        for(Iterator iter=list.iterator();iter.hasNext();) {
            Cell cell=(Cell)iter.next();
            Object o=Values.toNumber(cell.getValue());
            if(o!=null) {
                total+=Values.toDouble(o);
            }
            if(stop) {
                break;
            }
        }
        return Double.valueOf(total);
    }

    protected Object averageValues(List list) {
        boolean stop;
        stop=interrupted;

        double total=0;

        int count=list.size();
        if(count>0) {
            for(Iterator iter=list.iterator();iter.hasNext();) {
                Cell cell=(Cell)iter.next();
                Object o=Values.toNumber(cell.getValue());
                if(o!=null) {
                    total+=Values.toDouble(o);
                }
                if(stop) {
                    break;
                }
            }
            total=total/count;
        }
        return Double.valueOf(total);
    }

    protected Object findMinimum(List list) {
        boolean stop;
        stop=interrupted;

        Object min=null;
        for(Iterator iter=list.iterator();iter.hasNext();) {
            Cell e=(Cell)iter.next();
            Object o=Values.toNumber(e.getValue());
            try { if(o!=null) {
                try { if(min==null) {
                    min=o;
                    try { if(!stop){continue;
                    }
                    } catch(EvalException ex) {
                        throw ex;
                    }
                }
                } catch(EvalException ex) {
                    throw ex;
                }
                try { if(Values.compare(min,o)<0) {
                    min=e;
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return min;
    }

    protected Object findMaximum(List list) {
        boolean stop;
        stop=interrupted;

        Object max=null;
        for(Iterator iter=list.iterator();iter.hasNext();) {
            Cell b=(Cell)iter.next();
            Object o=Values.toNumber(b.getValue());
            try { if(o!=null) {
                try { if(max==null) {
                    max=o;
                    try { if(!stop){continue;
                    }
                    } catch(EvalException ex) {
                        throw ex;
                    }
                }
                } catch(EvalException e) {
                    throw e;
                }
                try { if(Values.compare(max,o)>0) {
                    max=b;
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return max;
    }

    protected Object valueOfTopmostCell(List list,int rowIndex) {
        boolean stop;
        stop=interrupted;

        Cell cell=null;
        for(Iterator iter=list.iterator();iter.hasNext();) {
            Cell e=(Cell)iter.next();
            try { if(cell==null) {
                cell=e;
                try { if(!stop){continue;
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            try { if(e.getRowIndex()<cell.getRowIndex()) {
                cell=e;
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return cell!=null?cell.getValue():null;
    }


    protected Object valueOfBottommostCell(List list,int rowIndex) {
        boolean stop;
        stop=interrupted;

        Cell cell=null;
        for(Iterator iter=list.iterator();iter.hasNext();) {
            Cell e=(Cell)iter.next();
            try { if(cell==null) {
                cell=e;
                try { if(!stop){continue;
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            try { if(e.getRowIndex()>cell.getRowIndex()) {
                cell=e;
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return cell!=null?cell.getValue():null;
    }

    @Override
    protected boolean canOptimized() {
        return false;
    }

    // Decodes the error message at class-load time.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 75);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 124);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 119);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 77);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 49);
            }
        }
        errorMessage = new String(chars).intern();
    }
}
