package com.ei.inspect.data;

/**
 * Bound from the pipeMaterial request field in InspectionHandle.editInspection. OTHER covers
 * anything not listed.
 */
public enum PipeMaterial {
	VCP, // Vitreous Clay Pipe
	PVC, // Polyvinyl Chloride 
	DIP, // Ductile Iron Pipe
	RCP, // Reinforced Concrete Pipe 
	CMP, // Corrugated Metal Pipe 
	CIP, // Cast Iron Pipe
	OBG, // Orangeburg Pipe
	OTHER;
}
