package com.jaltevio.littlecotton.activity.group_details;

import com.jaltevio.littlecotton.net.ApiResponse;

/**
 * Reply of class/group/update. Only the envelope is read (3001/3002 and childs on a clash).
 */
public class UpdateGroupResponse extends ApiResponse {
}
