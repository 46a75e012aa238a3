/*
 * Computes paging values from a total count, a page size and the current page. Every constructor
 * delegates to init, using the remote default size of 20 and, where not given, page 1.
 */
package cn.dorvebex.guideline.model;

/**
 * 分页信息类
 */
public class PageInfo
{

	/**
	 * 网络请求数量
	 */    
	public static final int DEFAULT_PAGE_SIZE_REMOTE = 20;

    /**
     * 网络最新请求数量
     */
    public static final int DEFAULT_PAGE_SIZE_REMOTE_NEWEST = 5;
    /**
     * 本地数据库请求数量
     */
    public static final int DEFAULT_PAGE_SIZE_LOCALE = 50;

    public int page_size = DEFAULT_PAGE_SIZE_REMOTE;
    public int total_count = 0;
    public int page_now = 1;	
    public int page_total = 0;    
    public int page_prev = 0;
    public int page_next = 0;
    public int page_prev_state = 0;
    public int page_next_state = 0;

    public PageInfo(int total_count)
    {
    	init(total_count,DEFAULT_PAGE_SIZE_REMOTE,1);
    }
    
    public PageInfo(int total_count,int page_now)
    {
    	init(total_count,DEFAULT_PAGE_SIZE_REMOTE,page_now);
    }
    
    public PageInfo(int total_count,int page_size,int page_now)
    {
    	init(total_count,page_size,page_now);
    }
    
	/**
	 * Stores the arguments, then derives page_total by rounding total_count / page_size up, and
	 * sets the prev and next pages with state 1 only when they exist. Example: total 45, size 20,
	 * page 3 gives 2 whole pages plus a remainder of 5, so page_total is 3, page_prev is 2 with
	 * state 1, and there is no next page. With size or total at 0 or below, every derived value
	 * stays 0. page_now is stored as given, without a range check.
	 */
	private PageInfo init(int total_count,int page_size,int page_now)
	{
		this.page_now = page_now;
    	this.page_size = page_size;
    	this.total_count = total_count;
    	
    	if(page_size>0 && total_count>0) 
    	{
	       	//计算总页数
	    	if(total_count%page_size==0){
	    		this.page_total = 	total_count/page_size;	
	    	}else{
	    		this.page_total = total_count/page_size+1;
	    	}
	    	
	    	//计算上一页
	    	if(page_now>1) 
	    	{
	    		this.page_prev = page_now - 1;
	    		this.page_prev_state = 1;
	    	}
	    	
	    	//计算下一页
	    	if(page_now<page_total){
	    		this.page_next = page_now + 1;
	    		this.page_next_state = 1;
	    	}
    	}
    	
    	return this;
	}
	
}
