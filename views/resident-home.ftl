<h2>Your inspection</h2>
<p>Address: ${buildingAddress!""}</p>
<#if nextAppt??>
<p>Your inspection is scheduled for ${nextAppt.periodStart?string("EEEE, MMMM d, yyyy 'at' h:mm a")}.</p>
<p><a href="/schedule-inspection">Reschedule your inspection</a></p>
<#elseif showNeedsScheduling!false>
<p>You do not have an inspection scheduled. Please schedule one.</p>
<p><a href="/schedule-inspection">Schedule your inspection</a></p>
</#if>
<ul>
<li><a href="/schedule/edit-notes">Notes for the inspector</a></li>
<li><a href="/resident-inspection-report">Your inspection report (PDF)</a></li>
<li><a href="/resident-logout">Sign out</a></li>
</ul>
